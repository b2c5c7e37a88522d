/*
 * Mutable holder of an int starting at zero and a status starting at SUCCESS.
 */
package com.facebook.a;

final class i
{
  public int a;
  
  public i()
  {
    this.a = 0;
    this.b = h.SUCCESS;
  }
  
  public h b;
}
