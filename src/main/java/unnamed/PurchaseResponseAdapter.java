/*
 * Implements the billing library's PurchasesResponseListener and keeps two things in public final
 * fields: the Y9 object and the Kotlin Function1 callback passed to its constructor.
 */
package unnamed;

import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.Y9;

import kotlin.jvm.functions.Function1;

public final class PurchaseResponseAdapter
  implements PurchasesResponseListener
{
  public final Y9 target;
  public final Function1 onResponse;
  
  public PurchaseResponseAdapter(Y9 target, Function1 onResponse)
  {
    this.target = target;
    this.onResponse = onResponse;
  }
}
