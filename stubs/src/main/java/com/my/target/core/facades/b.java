// Stand-in for an obfuscated myTarget SDK type (no registry serves the SDK): named only as a parameter type.
package com.my.target.core.facades;

public class b {
}
