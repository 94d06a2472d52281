/* Stand-in for Mars xlog's native library libmarsxlog.so, which CosXLog loads by name. The log writer is the Java
 * stand-in com.tencent.mars.xlog.Xlog (stubs/xlog), which declares no native method, so this library holds no symbols. */
