/*
 * Works out which modules each crash recorded in a file belongs to, and reports them. CrashReader
 * turns the file into CrashInfo records. For each record, a package-to-module map is built from
 * its module infos. Cause frames are then searched, and stack frames after them, for the first
 * class name that contains one of those packages. Longer package names are tried first.
 */
package com.ixlefen.component.crashtracker.analysis

import com.ixlefen.component.crashtracker.Reporter
import com.ixlefen.component.crashtracker.cache.CrashReader
import com.ixlefen.component.crashtracker.entity.CrashInfo
import com.ixlefen.logreporter.YWLogReporter
import java.io.File

class CrashFileAnalysis(private val file: File) {

  fun analysis() {

    if(!file.exists()) return

    val reader = CrashReader().apply {
      readUncaughtException(file)
    }

    reader.crashInfos.forEach {
      findModuleError(it)
    }
  }

  private fun findModuleError(crashInfo: CrashInfo) {
    crashInfo.moduleInfos.apply {
      val moduleSet = mutableSetOf<String>()
      // One package may be claimed by several modules, so each matched package reports every
      // module listed for it.
      val pkg2ModuleNames = HashMap<String, ArrayList<String>>()
      forEach { moduleInfo ->
        moduleInfo.pkgname.forEach {
          val moduleNames = pkg2ModuleNames.get(it)
          moduleSet.add(it)
          if(moduleNames == null) {
            pkg2ModuleNames.put(it, ArrayList<String>().apply {
              add(moduleInfo.moduleName)
            })
          }else {
            moduleNames.add(moduleInfo.moduleName)
          }
        }
      }

      // Longest package names first so the most specific one matches
      val pkgNames = moduleSet.sortedBy { -(it.length) }

      val causes = crashInfo.causeTraceElements
      val stacks = crashInfo.stackTraceElements
      var msu = ""
      var matchPackage = false

      for(cause in causes) {
        val causeClassName = cause.className
        for(pkgname in pkgNames) {
          // A package longer than the class name cannot be contained in it. The test is a
          // substring test, not a prefix test, so package "a.b" also matches class "x.a.b.C".
          if(causeClassName.length < pkgname.length) continue
          if(causeClassName.contains(pkgname)) {
            msu = pkgname
            matchPackage = true
            break
          }
        }

        if(matchPackage) break
      }

      // Stack frames are searched only when no cause frame matched any package.
      if(!matchPackage) {
        for (stack in stacks) {
          val stackClassName = stack.className
          for (pkgname in pkgNames) {
            if (stackClassName.length < pkgname.length) continue
            if (stackClassName.contains(pkgname)) {
              msu = pkgname
              matchPackage = true
            }

            if (matchPackage) break
          }

          if (matchPackage) break
        }
      }

      // An empty msu means no frame matched, so nothing is reported for this crash.
      if(msu.isNotEmpty()) {
        val moduleNames = pkg2ModuleNames.get(msu)
        moduleNames?.forEach {
          Reporter.report("module_crash", it, "");
          // The crash's raw JSON line is logged once for each reported module.
          YWLogReporter.log("crashTracker", "", "" + crashInfo.origin);
        }
      }
    }
  }
}
