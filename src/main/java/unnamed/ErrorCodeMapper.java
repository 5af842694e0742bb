/*
 * Maps a numeric error code to a message string paired with a 0/1 flag, so callers get both in one
 * return value. Each listed code has its own StringDecoder.decode call, and any other code falls
 * to a shared default. The flag is just firstTime turned into an int. Nothing is cached, so each
 * call runs the decode for the chosen branch again; the class holds no mutable state.
 */
package unnamed;

import kotlin.Pair;

public final class ErrorCodeMapper {

    /**
     * Computed once, when the class is first initialised, through the same decode call the switch
     * uses; mapErrorCode does not read it.
     */
    public static final String DECODED_STRING = StringDecoder.decode(new byte[] {}, new byte[] {});
    /**
     * Shared instance; mapErrorCode is static, so callers need not go through it.
     */
    public static final ErrorCodeMapper INSTANCE = new ErrorCodeMapper();

    /**
     * Returns a raw kotlin Pair of (String message, Integer flag), built fresh on each call.
     * Example: mapErrorCode(true, 40004) gives the 40004 message with 1, and mapErrorCode(false,
     * 5) gives the default message with 0.
     */
    public static Pair mapErrorCode(boolean firstTime, int code) {
        String message;

        // Only the exact values listed get their own message; codes in between, such as 104 or
        // 40002, take the default branch.
        switch(code) {
            // Negative codes come first: -16, -2 and -1.
            case -16:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case -2:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case -1:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            // Codes from 101 to 128 are sparse; gaps such as 110 or 120 go to the default.
            case 101:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 102:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 103:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 107:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 108:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 109:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 113:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 117:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 118:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 123:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 127:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 128:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            // 601 through 612 form an unbroken run, one branch per value.
            case 601:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 602:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 603:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 604:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 605:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 606:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 607:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 608:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 609:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 610:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 611:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 612:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            // Five-digit codes start here; 10001 is absent and so uses the default.
            case 10000:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 10002:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 10003:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 20001:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            // The 40000 group is sparse as well: 40002, 40003, 40010 and similar values reach the
            // default.
            case 40001:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40004:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40005:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40006:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40007:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40008:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40009:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40016:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40018:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40019:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40021:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40022:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40024:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40025:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40026:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40029:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            case 40034:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            // 50001 is the highest listed code; anything above it reaches the default.
            case 50001:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
                break;
            // Catches every unlisted code, including 0 and any negative other than -16, -2 and -1,
            // so message is always assigned before the return.
            default:
                message = StringDecoder.decode(new byte[] {}, new byte[] {});
        }

        // Autoboxes the int flag to Integer; firstTime true gives 1 and false gives 0, whichever
        // code matched.
        return new Pair<>(message, firstTime ? 1 : 0);
    }
}
