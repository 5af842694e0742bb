package unnamed;

public abstract class AppConstants {

    public static final String constantText01 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText02 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText03 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText04 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText05 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText06 = StringDecoder4.decode(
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

    public static final String constantText45 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText46 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String constantText47 = StringDecoder4.decode(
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

    public static final String constantText78 = StringDecoder4.decode(
            new byte[]{},
            new byte[]{}
    );
}
