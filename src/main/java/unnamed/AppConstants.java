/*
 * Holds two groups of public static String values on an abstract class that cannot be instantiated
 * directly. The first group has 78 fields, each filled during class initialization by calling
 * StringDecoder4.decode with its own pair of byte arrays, in declaration order. The second group
 * has 60 fields set from string literals, which makes them constant variables whose references are
 * resolved at compile time. Reading a field of the first group therefore runs every decode call,
 * while reading one of the second group does not touch this class at runtime.
 */
package unnamed;

/**
 * Being abstract blocks direct instantiation, but a subclass could still be declared; reading a
 * field through a subclass name still initializes only this class, because a static field belongs
 * to the class that declares it.
 */
public abstract class AppConstants {

    /**
     * Static initializers run once, top to bottom, on the first active use of the class, so this
     * call executes before any other decode call here and constantText78 is filled last.
     */
    public static final String constantText01 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    /**
     * Each field gets its own freshly allocated pair of arrays, so changing the bytes here alters
     * only the arguments passed for constantText02; the resulting text is whatever
     * StringDecoder4.decode returns for that pair.
     */
    public static final String constantText02 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText03 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    /**
     * Named like the literal keys below but set by a method call, so this is not a constant
     * expression: callers read it at runtime instead of having it resolved at compile time, and
     * the first such read runs all 78 decode calls.
     */
    public static final String KEY_LOG_MESSAGE = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText05 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    /**
     * Because the value exists only at runtime, KEY_LOG_EVENT cannot serve as a case label in a
     * switch on strings, which needs constant expressions; compare it with equals instead.
     */
    public static final String KEY_LOG_EVENT = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText07 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText08 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    /**
     * If StringDecoder4.decode throws for this or any other field, initialization of the class
     * fails with ExceptionInInitializerError, and later accesses that need the class throw
     * NoClassDefFoundError instead of retrying.
     */
    public static final String constantText09 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText10 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText11 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText12 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText13 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText14 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText15 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText16 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText17 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText18 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    /**
     * An initializer that names a field declared further down by qualified name, such as
     * AppConstants.constantText50 read from here, sees null, since that field has not been
     * assigned yet when this line runs.
     */
    public static final String constantText19 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText20 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText21 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText22 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText23 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText24 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText25 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText26 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText27 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText28 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText29 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText30 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText31 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText32 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText33 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText34 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText35 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText36 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText37 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText38 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText39 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText40 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText41 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText42 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText43 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText44 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    /**
     * Five named fields occupy slots of the numbered sequence, so the numbering jumps from
     * constantText44 to constantText48 here; a number marks a field's place in decode order, and
     * the 78 decoded fields carry only 73 numbered names.
     */
    public static final String KEY_ADJUST_EVENT = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String KEY_FIREBASE_EVENT = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String KEY_ADJUST_REVENUE = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText48 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText49 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText50 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText51 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText52 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText53 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText54 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText55 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText56 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText57 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText58 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText59 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText60 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText61 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText62 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText63 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText64 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText65 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText66 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText67 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText68 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText69 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText70 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText71 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText72 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText73 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText74 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText75 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText76 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText77 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    /**
     * Last decode call; a field added after it is decoded after all 78 existing ones, and the
     * initializers below are literals, so no code runs for them during initialization.
     */
    public static final String constantText78 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    // Names the game and this library share; each carries its own name.
    public static final String ACTION_FEEDBACK = "ACTION_FEEDBACK";
    /**
     * Each of these 60 fields is a constant variable, so references to it are resolved at compile
     * time; changing one requires recompiling every class that uses it, and reading one does not
     * trigger initialization of AppConstants.
     */
    public static final String ACTION_OPEN_APP = "ACTION_OPEN_APP";
    public static final String ACTION_OPEN_DEFAULT = "ACTION_OPEN_DEFAULT";
    public static final String ACTION_OPEN_DETAIL = "ACTION_OPEN_DETAIL";
    public static final String ACTION_OPEN_DEVICE = "ACTION_OPEN_DEVICE";
    public static final String ACTION_OPEN_FROM_ACTIVITY = "ACTION_OPEN_FROM_ACTIVITY";
    public static final String ACTION_OPEN_LINK = "ACTION_OPEN_LINK";
    public static final String ACTION_OPEN_MARKET = "ACTION_OPEN_MARKET";
    public static final String ACTION_OPEN_REGION = "ACTION_OPEN_REGION";
    public static final String ACTION_OPEN_TARGET = "ACTION_OPEN_TARGET";
    /**
     * The literals are kept in ASCII order across prefixes, ACTION_ before AD_ before EVENT_
     * before KEY_ before TAG, since C sorts before D at the second letter of ACTION_ and AD_; new
     * names belong in their sorted place.
     */
    public static final String AD_ATTEMPT = "AD_ATTEMPT";
    public static final String AD_CLICK = "AD_CLICK";
    public static final String AD_CLOSE = "AD_CLOSE";
    public static final String AD_IMPRESSION = "AD_IMPRESSION";
    public static final String AD_START = "AD_START";
    public static final String EVENT_SERVER_TIME = "EVENT_SERVER_TIME";
    public static final String EVENT_SUCCESS = "EVENT_SUCCESS";
    public static final String KEY_ADVERTISING_ID = "KEY_ADVERTISING_ID";
    public static final String KEY_APP_INFO = "KEY_APP_INFO";
    public static final String KEY_APP_TEXT = "KEY_APP_TEXT";
    public static final String KEY_BANNER_VISIBLE = "KEY_BANNER_VISIBLE";
    public static final String KEY_BUILD_NUMBER = "KEY_BUILD_NUMBER";
    public static final String KEY_CLOCK_VALUE = "KEY_CLOCK_VALUE";
    /**
     * KEY_CONFIG is a prefix of KEY_CONFIG_FLAG, KEY_CONFIG_INT, KEY_CONFIG_STRING and
     * KEY_CONFIG_TEXT, so matching keys with startsWith would confuse them, while exact equals
     * tells all five apart.
     */
    public static final String KEY_CONFIG = "KEY_CONFIG";
    public static final String KEY_CONFIG_FLAG = "KEY_CONFIG_FLAG";
    public static final String KEY_CONFIG_INT = "KEY_CONFIG_INT";
    public static final String KEY_CONFIG_STRING = "KEY_CONFIG_STRING";
    public static final String KEY_CONFIG_TEXT = "KEY_CONFIG_TEXT";
    public static final String KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE";
    public static final String KEY_DESTROY_BANNER = "KEY_DESTROY_BANNER";
    public static final String KEY_EXTRA_BOOLEAN = "KEY_EXTRA_BOOLEAN";
    public static final String KEY_EXTRA_INT = "KEY_EXTRA_INT";
    public static final String KEY_EXTRA_STRING = "KEY_EXTRA_STRING";
    public static final String KEY_FLOAT_VALUE = "KEY_FLOAT_VALUE";
    public static final String KEY_INIT_VALUE = "KEY_INIT_VALUE";
    public static final String KEY_INIT_VALUE_ALT = "KEY_INIT_VALUE_ALT";
    public static final String KEY_INT_TEXT = "KEY_INT_TEXT";
    public static final String KEY_IS_READY = "KEY_IS_READY";
    public static final String KEY_IS_READY_DEBUG = "KEY_IS_READY_DEBUG";
    public static final String KEY_LOAD = "KEY_LOAD";
    public static final String KEY_MOBILE_NETWORK = "KEY_MOBILE_NETWORK";
    public static final String KEY_NETWORK_AVAILABLE = "KEY_NETWORK_AVAILABLE";
    public static final String KEY_NOTCH_HEIGHT = "KEY_NOTCH_HEIGHT";
    public static final String KEY_PACKAGE_INSTALLED = "KEY_PACKAGE_INSTALLED";
    public static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    public static final String KEY_PAGE_APPEAR = "KEY_PAGE_APPEAR";
    public static final String KEY_PAGE_SHOWN = "KEY_PAGE_SHOWN";
    public static final String KEY_PARSED_TEXT = "KEY_PARSED_TEXT";
    public static final String KEY_SHOW = "KEY_SHOW";
    /**
     * Worked example of the prefix rule: "KEY_SHOW_INTERSTITIAL".startsWith(KEY_SHOW) is true,
     * while KEY_SHOW.equals("KEY_SHOW_INTERSTITIAL") is false.
     */
    public static final String KEY_SHOW_INTERSTITIAL = "KEY_SHOW_INTERSTITIAL";
    public static final String KEY_STATE_FLAG = "KEY_STATE_FLAG";
    public static final String KEY_STATE_TEXT = "KEY_STATE_TEXT";
    public static final String KEY_SWITCH = "KEY_SWITCH";
    public static final String KEY_TIMESTAMP = "KEY_TIMESTAMP";
    /**
     * Placed after KEY_TIMESTAMP because at the first differing character S is 0x53 and the
     * underscore is 0x5F, so plain ASCII order puts the underscore later; this differs from orders
     * that treat the underscore as a word break.
     */
    public static final String KEY_TIME_AVAILABLE = "KEY_TIME_AVAILABLE";
    public static final String KEY_UPDATED = "KEY_UPDATED";
    public static final String KEY_VERSION_CODE = "KEY_VERSION_CODE";
    public static final String KEY_VERSION_NAME = "KEY_VERSION_NAME";
    public static final String KEY_WIFI_NETWORK = "KEY_WIFI_NETWORK";
    /**
     * Last of the literals; as a constant variable it is assigned before any decode call runs,
     * since Java initializes constant fields ahead of the other static initializers.
     */
    public static final String TAG = "TAG";
}
