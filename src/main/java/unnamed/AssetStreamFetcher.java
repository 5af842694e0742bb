/*
 * Opens an Android asset as a raw InputStream by filling in AssetFetcherBase's hooks: loadData
 * opens the path through the AssetManager, closeData closes the stream, and getDataClass reports
 * InputStream as the data type.
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamFetcher extends AssetFetcherBase {
   public AssetStreamFetcher(AssetManager assetManager, String assetPath) {
      super(assetManager, assetPath);
   }

   protected void close(InputStream data) throws IOException {
      data.close();
   }

   @Override
   public Class getDataClass() {
      return InputStream.class;
   }

   @Override
   protected void closeData(Object data) throws IOException {
      // closeData expects the object that loadData returned; any other type fails this cast with
      // ClassCastException.
      close((InputStream) data);
   }

   @Override
   protected InputStream loadData(AssetManager assetManager, String path) throws IOException {
      return assetManager.open(path);
   }
}
