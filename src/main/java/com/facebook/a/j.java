package com.facebook.a;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/** Maps each key to a list of items; adding under an existing key appends to its list. */
final class j implements Serializable
{
  private HashMap<com.facebook.a.a_2, List<b>> a;

  public j()
  {
    this.a = new HashMap<>();
  }
  
  public j(HashMap<com.facebook.a.a_2, List<b>> newItems)
  {
    this();
    this.a.putAll(newItems);
  }
  
  public final Set<com.facebook.a.a_2> a()
  {
    return this.a.keySet();
  }
  
  public final List<b> a(com.facebook.a.a_2 key)
  {
    return this.a.get(key);
  }
  
  public final boolean b(com.facebook.a.a_2 key)
  {
    return this.a.containsKey(key);
  }
  
  public final void a(com.facebook.a.a_2 key, List<b> values)
  {
    if (!this.a.containsKey(key))
    {
      this.a.put(key, values);
    }
    else
    {
      List<b> currentValue = this.a.get(key);
      currentValue.addAll(values);
    }
  }
  
  // Serialized through the proxy below, which rebuilds the map on read
  private Object writeReplace()
  {
    return new j.a_2(this.a);
  }
  
  static final class a_2 implements Serializable
  {
    private final HashMap<com.facebook.a.a_2, List<b>> a;
    
    private a_2(HashMap<com.facebook.a.a_2, List<b>> entries)
    {
      this.a = entries;
    }
    
    private Object readResolve()
    {
      return new j(this.a);
    }
  }
}
