// Stand-in for the ad network SDK's key type of com.facebook.a.j (named a_2: package com.facebook.a.a exists).
package com.facebook.a;

import java.io.Serializable;

final class a_2 implements Serializable {
}
