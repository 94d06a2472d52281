/* Stand-in for the C++ runtime that Android ships as libc++_shared.so, which CosXLog loads by name before Mars xlog.
 * The JVM needs no such runtime, so this library holds no symbols; it only lets the load succeed. */
