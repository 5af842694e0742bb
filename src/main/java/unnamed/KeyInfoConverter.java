package unnamed;

/**
 * Marks the key factories that turn encoded key infos into keys.
 */
public interface KeyInfoConverter
{
}
