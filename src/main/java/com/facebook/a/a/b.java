/*
 * Holds a UUID field and returns it through its only accessor.
 */
package com.facebook.a.a;

import java.util.UUID;

final class b {

  private UUID a;

  public final UUID a() {
    return this.a;
  }
}
