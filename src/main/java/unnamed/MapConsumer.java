package unnamed;

import java.util.Map;

/**
 * Callback that receives a Map; NOOP ignores whatever it is given.
 */
public interface MapConsumer {

  void accept(Map data);

  MapConsumer NOOP = data -> {};
}
