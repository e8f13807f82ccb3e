/*
 * An IInterface subtype that adds no methods of its own.
 */
package ads.core.support;

import android.os.IInterface;

public interface RemoteServiceInterface extends IInterface {}
