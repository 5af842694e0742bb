/*
 * Cache key for a URL given either as a URL or as a string, together with request headers. The key
 * text is the string as given, or else URL.toString. equals and hashCode compare that text and the
 * headers, and updateKey feeds the text's bytes into a digest. toUrl separately percent-encodes
 * the text and parses it into a URL. Derived values are computed on first use and then reused.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public class UrlCacheKey implements CacheKeyUpdater {
  private final URL url;
  private final String stringUrl;
  private final RequestHeaders headers;
  private volatile byte[] cacheKeyBytes;
  private String safeUrl;
  private URL parsedUrl;
  /**
   * Zero means not yet computed, so a key whose real hash is 0 recomputes it on every call.
   */
  private int cachedHash;

  public UrlCacheKey(URL url) {
    this(url, RequestHeaders.DEFAULT);
  }

  public UrlCacheKey(String url) {
    this(url, RequestHeaders.DEFAULT);
  }

  public UrlCacheKey(URL url, RequestHeaders headers) {
    this.url = Checks.checkNotNull(url);
    this.stringUrl = null;
    this.headers = Checks.checkNotNull(headers);
  }

  /**
   * A string key must be non-empty. Exactly one of url and stringUrl is set, depending on the
   * constructor used.
   */
  public UrlCacheKey(String url, RequestHeaders headers) {
    this.url = null;
    this.stringUrl = Checks.checkNotEmpty(url);
    this.headers = Checks.checkNotNull(headers);
  }

  public URL toUrl() throws MalformedURLException {
    return this.buildUrl();
  }

  @Override
  public String toString() {
    return this.getCacheKey();
  }

  public Map getHeaders() {
    return this.headers.getHeaders();
  }

  @Override
  public void updateKey(MessageDigest messageDigest) {
    messageDigest.update(this.getCacheKeyBytes());
  }

  public String getCacheKey() {
    // Only the text is used, so a URL-based key and a string key with the same text yield the same
    // cache key.
    return this.stringUrl != null ? this.stringUrl : Checks.checkNotNull(this.url).toString();
  }

  private URL buildUrl() throws MalformedURLException {
    if (this.parsedUrl == null) {
      this.parsedUrl = new URL(this.getSafeUrl());
    }

    return this.parsedUrl;
  }

  private byte[] getCacheKeyBytes() {
    if (this.cacheKeyBytes == null) {
      // Encoded once with CHARSET, and the same array is reused for every later digest update.
      this.cacheKeyBytes = this.getCacheKey().getBytes(CHARSET);
    }

    return this.cacheKeyBytes;
  }

  private String getSafeUrl() {
    if (TextUtils.isEmpty(this.safeUrl)) {
      String unsafeStringUrl = this.stringUrl;
      if (TextUtils.isEmpty(unsafeStringUrl)) {
        unsafeStringUrl = Checks.checkNotNull(this.url).toString();
      }

      // Uri.encode escapes every character except letters, digits and the listed ones. A space
      // becomes %20, while / and % stay as they are, so existing escape sequences are not escaped
      // twice.
      this.safeUrl = Uri.encode(unsafeStringUrl, "@#&=*+-_.,:!?()/~'%;$");
    }

    return this.safeUrl;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UrlCacheKey) {
      UrlCacheKey other = (UrlCacheKey)o;
      // Two keys are equal when their key text and their headers both match, whichever constructor
      // built them.
      return this.getCacheKey().equals(other.getCacheKey()) && this.headers.equals(other.headers);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    if (this.cachedHash == 0) {
      this.cachedHash = this.getCacheKey().hashCode();
      // Combines the text hash and the headers hash with the usual factor of 31.
      this.cachedHash = 31 * this.cachedHash + this.headers.hashCode();
    }

    return this.cachedHash;
  }
}
