// Stand-in with the caller's shape for an obfuscated report encoder (a.o.m.c.e) that exists in no registry. Its
// key is hidden and stays so: nothing is encoded (empty result).
package a.o.m.c;

public final class e {
    private e() {
    }

    public static String e(String data) {
        return "";
    }
}
