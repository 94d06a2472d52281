package com.ixlefen.component.crashtracker

import android.content.Context
import com.ixlefen.component.crashtracker.analysis.Analysis
import com.ixlefen.component.crashtracker.cache.ModuleCache
import com.ixlefen.component.crashtracker.entity.ModuleInfo
import java.io.File
import java.util.LinkedHashSet

/**
 * 外界入口
 */
object CrashTracker {

    var moduleCache = ModuleCache()
    var crashHandler: CrashHandler? = null
    lateinit var ctx: Context
    lateinit var dir: File
    var inited = false

    var open = false

    /**
     * 注册模块检测
     * 模块应在启动阶段进行注册 并传递必要数据 包含其所使用的根包路径与添加额外关注的包 以及模块名称
     * 当其产生崩溃 信息将会被捕获并被统计与上报 其归属应归属于护卫的模块之上 本框架要求模块间互相隔离不应存在交叉调用与耦合 且根包路径应分配不同
     * 参数1 上能列表 必填项 注册该模块时应制定其所属目录的根包名路径 如果模块分层或复杂可传递多个包名 切记需要根据开发情况确定其所属的模块
     * 参数2 列表 其次 除开参数一所传递的包路径之外 若依赖关系复杂 可新增其额外包路径的监控 如果后期模块间接口变动可采用动态表示当前模块所监控的包范围
     * 参数3 string 模块的唯一标识 约定由模块组的传递 如 组件名 + 模块类型 E.G player_VideoPlayer / player_Statistics
     * （规则由项目决定 依据个人喜好 根据规则也可以通过字符串的形式在代码中解析 方便上报人群分析）
     */
    @JvmStatic
    fun register(
        rootPkgClazz: List<Class<*>>, lgtPkg: List<String>?, moduleName: String,
        ctx: Context?
    ) {
        // Only the first call with a non-null context runs init. The toggle is read there once, so
        // a later toggle takes effect only in a new process.
        ctx?.apply { init(ctx) }
        // When closed, modules are neither cached nor reported.
        if (open.not()) return
        // A LinkedHashSet drops duplicate package names and keeps insertion order.
        val inPkgs = LinkedHashSet<String>()

        for (clazz in rootPkgClazz) {
            inPkgs.add(clazz.`package`.name)
        }
        lgtPkg?.apply {
            for (name in this) {
                inPkgs.add(name)
            }
        }
        val info = ModuleInfo(inPkgs, moduleName)//模块信息
        moduleCache.modeInfos.add(info)//添加模块信息到内存
        //上报模块开始信息
        reportModuleStart(info)//上报模块

    }

    /**
     * 注册模块检测
     * 模块应在启动阶段进行注册 并传递必要数据 包含根包路径以及模块名称
     * 当其产生崩溃 信息将会被捕获并被统计与上报 其归属应归属于护卫的模块之上 本框架要求模块间互相隔离不应存在交叉调用与耦合 且根包路径应分配不同
     * 参数1 上能列表 必填项 注册该模块时应制定其所属目录的根包名路径 如果模块分层或复杂可传递多个包名 切记需要根据开发情况确定其所属的模块
     * 参数2 string 模块的唯一标识 约定由模块组的传递 如 组件名 + 模块类型 E.G player_VideoPlayer / player_Statistics
     * （规则由项目决定 依据个人喜好 根据规则也可以通过字符串的形式在代码中解析 方便上报人群分析）
     */
    @JvmStatic
    fun register(rootPkgClazz: List<Class<*>>, moduleName: String, context: Context?) {
        register(rootPkgClazz, null, moduleName, context)
    }

    private fun reportModuleStart(info: ModuleInfo) {
        Reporter.report(EventName.MODULE_START, info.moduleName)
    }


    /**
     * Only persists the flag; it does not install or remove the handler now.
     */
    @JvmStatic
    fun toggle(context: Context?, open: Boolean) {
        context?.run { CrashToggle.configOpen(this, open) }
    }

    /**
     * 初始化 捕获 分析
     */
    @Synchronized
    private fun init(ctx: Context) {
        // Synchronized with the inited flag, so the handler is installed once even with concurrent
        // registers.
        if (inited) return
        register(ctx)
        this.inited = true
        // The application context is kept rather than the caller's context.
        this.ctx = ctx.applicationContext
        val cacheDir = ctx.cacheDir
        val path = cacheDir.absolutePath + "/" + Constant.CRASH_DIR_NAME + '/'
        dir = File(path)
        // Runs only if register installed a handler; when closed, crashHandler stays null.
        crashHandler?.createHoldFile(dir)
        analysis()
    }

    @Synchronized
    private fun analysis() {
        crashHandler?.apply { Analysis(dir, this.holdFile).start() }
    }


    /**
     * 不应该主动调用此方法来进行注册
     * 需通过{@see CrashTracker#register} 来注册
     */
    private fun register(context: Context) {
        if (CrashToggle.isOpen(context)) {
            open = true
            // The existing default handler is chained so its crash handling still runs.
            val preHandler = Thread.getDefaultUncaughtExceptionHandler()
            crashHandler = CrashHandler(preHandler)
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        } else {
            open = false
        }
    }

}
