package kotlinx.coroutines

/** Stand-in for the obfuscated dispatcher holder: hands on to kotlinx-coroutines. */
object al {
    @JvmStatic fun wuhan(): CoroutineDispatcher = Dispatchers.IO
    @JvmStatic fun shanghai(): CoroutineDispatcher = Dispatchers.IO
    @JvmStatic fun chengdu(): CoroutineDispatcher = Dispatchers.Main
}
