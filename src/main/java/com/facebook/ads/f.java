package com.facebook.ads;

public final class f {
    @Deprecated
    public static final f a = new f(320, 50);
    public static final f c = new f(-1, 50);
    public static final f d = new f(-1, 90);
    public static final f e = new f(-1, 250);
    public static final f b = new f(0, 0);
    private final int g;
    private final int f;

    private f(int width, int height) {
        this.f = width;
        this.g = height;
    }

    public final int b() {
        return this.g;
    }

    public final int a() {
        return this.f;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if (o != null && getClass() == o.getClass()) {
                f other = (f) o;
                if (this.f != other.f) {
                    result = false;
                } else if (this.g != other.g) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return (this.f * 31) + this.g;
    }
}
