/*
 * Download interceptor that copies the install config's enabled flag onto the download record,
 * then lets the chain continue.
 */
package app.download.handler;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.interceptor.DownloadInterceptor;
import app.download.interceptor.InterceptorCallback;
import app.download.manager.DownloadModelManager;
import app.download.model.InstallConfig;

public class InstallConfigInterceptor implements DownloadInterceptor {

    @Override // app.download.interceptor.DownloadInterceptor
    public void intercept(DownloadInfo info, InterceptorCallback listener) {
        if (info != null) {
            InstallConfig installConfig = DownloadModelManager.getInstance().getInstallConfig(info);
            if (installConfig != null) {
                boolean enabled = installConfig.isEnabled();
                // The flag is written only when both the download info and its install config
                // exist.
                info.丨il(enabled);
            }
        }
        // Proceeding happens even when no config was found, so this step never holds back the
        // chain.
        if (listener != null) {
            listener.proceed();
        }
    }
}
