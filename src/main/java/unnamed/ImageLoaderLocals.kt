package unnamed

import androidx.compose.runtime.Composable
import coil.ImageLoader
import coil.compose.ImageLoaderProvidableCompositionLocal
import coil.compose.LocalImageLoader

/** The composition local of the image loader. */
@Suppress("DEPRECATION")
fun imageLoaderLocal(): ImageLoaderProvidableCompositionLocal = LocalImageLoader

/** The local's image loader: the one provided, else the application's singleton. */
@Composable
@Suppress("DEPRECATION")
fun currentImageLoader(local: ImageLoaderProvidableCompositionLocal): ImageLoader = local.current
