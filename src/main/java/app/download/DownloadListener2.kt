package app.download

/**
 * ModelDownloader calls these from its worker thread, not the caller's.
 */
interface DownloadListener2 {
    fun onComplete()

    /**
     * 下载进度回调
     *
     * @param progress 下载进度
     * @param index 当前下载第几个
     * @param total 总共几个
     */
    fun onDownload(progress: Int, index: Int, total: Int)

    fun onError()
}
