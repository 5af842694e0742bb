package com.airbnb.lottie;

/** Stand-in for the R class of the served AAR (its classes.jar has none); values from its R.txt, only the members its code reads. */
public final class R {
    public static final class attr {
        public static final int lottieAnimationViewStyle = 0x0;
    }
    public static final class id {
        public static final int automatic = 0x0;
        public static final int disabled = 0x0;
        public static final int enabled = 0x0;
        public static final int hardware = 0x0;
        public static final int restart = 0x0;
        public static final int reverse = 0x0;
        public static final int software = 0x0;
    }
    public static final class styleable {
        public static final int[] LottieAnimationView = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        public static final int LottieAnimationView_lottie_asyncUpdates = 0;
        public static final int LottieAnimationView_lottie_autoPlay = 1;
        public static final int LottieAnimationView_lottie_cacheComposition = 2;
        public static final int LottieAnimationView_lottie_clipTextToBoundingBox = 3;
        public static final int LottieAnimationView_lottie_clipToCompositionBounds = 4;
        public static final int LottieAnimationView_lottie_colorFilter = 5;
        public static final int LottieAnimationView_lottie_defaultFontFileExtension = 6;
        public static final int LottieAnimationView_lottie_enableMergePathsForKitKatAndAbove = 7;
        public static final int LottieAnimationView_lottie_fallbackRes = 8;
        public static final int LottieAnimationView_lottie_fileName = 9;
        public static final int LottieAnimationView_lottie_ignoreDisabledSystemAnimations = 10;
        public static final int LottieAnimationView_lottie_imageAssetsFolder = 11;
        public static final int LottieAnimationView_lottie_loop = 12;
        public static final int LottieAnimationView_lottie_progress = 13;
        public static final int LottieAnimationView_lottie_rawRes = 14;
        public static final int LottieAnimationView_lottie_renderMode = 15;
        public static final int LottieAnimationView_lottie_repeatCount = 16;
        public static final int LottieAnimationView_lottie_repeatMode = 17;
        public static final int LottieAnimationView_lottie_speed = 18;
        public static final int LottieAnimationView_lottie_url = 19;
        public static final int LottieAnimationView_lottie_useCompositionFrameRate = 20;
    }
}
