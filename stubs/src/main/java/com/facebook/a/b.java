// Stand-in for the ad network SDK's item type of com.facebook.a.j.
package com.facebook.a;

import java.io.Serializable;

final class b implements Serializable {
}
