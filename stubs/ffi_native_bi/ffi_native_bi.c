/*
 * Stand-in for libffi_native_bi, which the main program loads when the statistics tracker is first used
 * (com.jaltelio.QDReader.component.report.CmfuTracker, System.loadLibrary("ffi_native_bi")). The program's
 * Java code declares no native method of it, so this library holds no symbol: it only lets the load succeed
 * on this machine.
 */
typedef int ffi_native_bi_empty_unit;
