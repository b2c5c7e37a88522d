// Stand-in for the ad network SDK's result state of com.facebook.a.i.
package com.facebook.a;

enum h {
    SUCCESS
}
