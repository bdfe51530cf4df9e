/*
 * Drives a separately packaged push app from this app: it checks whether that app is installed,
 * copies its APK out of the assets and hands it to the system installer, and launches the push
 * app's settings and start/stop activities. A single lazily created instance reads the target
 * package name and APK file name once from string resources. Every intent then names a class under
 * that package. setServiceStatus and installPushApk both call isPushInstalled first, so a missing
 * push app leads to installation instead of a launch.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

// 개인화 푸시사용
public class PushServiceModule {

    protected Logger LOG = Logger.getLogger(PushServiceModule.class);

    /**
     * Cached instance returned by getInstance; it is created on the first call and reused for the
     * rest of the process.
     */
    private static PushServiceModule pushServiceModule;
    private Context context;
    private String packageName;
    private String packageFileName;
    private static String MIME_TYPE = "application/vnd.android.package-archive";

    private PushServiceModule(Context context) {
        this.context = context;
        // The activity class names used below are built by appending to this package name, e.g.
        // "<package>.PushMainView".
        this.packageName = context.getResources().getString(RUtils.getR("R.string.pushServicePackageName"));     // 배포앱 패키지명
        this.packageFileName = context.getResources().getString(RUtils.getR("R.string.pushServiceFileName"));     // 배포앱 이름(3rd party 앱으로 빌트)

        if(LOG.isDebug())
        {
            LOG.debug(this.packageName + " : " + this.packageFileName);
        }
    }

    /**
     * The cached instance holds the application object rather than whichever activity called
     * first. Later calls ignore their argument and return the same instance.
     */
    public static PushServiceModule getInstance(Context context) {
        if ( pushServiceModule == null )
            pushServiceModule = new PushServiceModule(AppUtils.getApplication(context));

        return pushServiceModule;
    }

    public void startPushMainView(Activity activity)
    {
        if(LOG.isDebug())
        {
            LOG.debug("start push setting menu");
        }

        Intent intent = new Intent();
        intent.setClassName(this.packageName, this.packageName+".PushMainView");
        // NEW_TASK starts the push app's activity in its own task rather than on this app's back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // 개인화푸시 Start / Stop
    public void setServiceStatus(Activity activity, String statusVal)
    {
        // When the push app is missing, this only starts installation. The requested START or STOP
        // is not carried out and must be requested again once the app is installed.
        if ( !this.isPushInstalled(activity) )
        {
            this.installPushApk(activity);
        }
        else {
            if(LOG.isDebug())
            {
                LOG.debug("SET PUSH SERVICE : " + statusVal);
            }

            Intent intent = new Intent();

            // Only the exact upper-case strings select an activity. Anything else, including null,
            // is logged and the method returns without starting anything.
            if ("START".equals(statusVal))
                intent.setClassName(this.packageName, this.packageName + ".PushAutoStart");
            else if ("STOP".equals(statusVal))
                intent.setClassName(this.packageName, this.packageName + ".PushAutoStop");
            else {
                if(LOG.isDebug())
                {
                    LOG.debug("error");
                }
                return;
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    // 푸시 설치 확인
    public boolean isPushInstalled(Activity activity)
    {
        boolean bInstalled = false;

        // An ACTION_MAIN intent with no category matches every activity that declares the MAIN
        // action, so the push app is detected only through such an activity.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

        //가져온다
        final List<ResolveInfo> mApps = activity.getPackageManager().queryIntentActivities(mainIntent, 0);

        if(LOG.isDebug())
        {
            LOG.debug("mApps = " + mApps);
        }

        if( mApps != null) {
            Iterator<ResolveInfo> iterator = mApps.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolve = iterator.next();

                // Stops at the first activity whose package equals the configured push package.
                if ( this.packageName.equals( resolve.activityInfo.packageName ) ) {
                    if(LOG.isDebug())
                    {
                        LOG.debug("resolve.activityInfo.pakcageName = " + resolve.activityInfo.packageName);
                    }
                    bInstalled = true;
                    break;
                }
            }
        }
        if(LOG.isDebug())
        {
            LOG.debug("instatlled push in push module : " + bInstalled);
        }
        return bInstalled;
    }

    // 푸시 설치
    public int installPushApk(Activity activity)
    {
        return this.installPushApk(activity, true);
    }

    /**
     * Returns 0 when the APK could not be copied, 1 when the installer was launched, and 2 when
     * bCheckInstall is true and the app is already installed. With bCheckInstall false, the copy
     * and install always run.
     */
    public int installPushApk(Activity activity, boolean bCheckInstall)
    {
        int retValue = 0;

        if(LOG.isDebug())
        {
            LOG.debug("instatll push");
        }

        if ( ( bCheckInstall && !this.isPushInstalled(activity) ) || !bCheckInstall )
        {
            if(LOG.isDebug())
            {
                LOG.debug("instatll start");
            }

            try {
                // Copies the bundled APK from assets into this app's files directory under the
                // same name, replacing any earlier copy.
                InputStream fIn = context.getAssets().open(this.packageFileName);
                BufferedInputStream bis = new BufferedInputStream(fIn);
                DataInputStream inputFile = new DataInputStream(bis);
                FileOutputStream apkFile = context.openFileOutput(this.packageFileName,
                        Context.MODE_WORLD_READABLE);    //생성
                BufferedOutputStream buffer = new BufferedOutputStream(apkFile);

                byte[] bBuf;
                int dataSize = 0;
                long totalSize = 0;

                bBuf = new byte[inputFile.available()];

                while( ( dataSize = inputFile.read(bBuf) ) != -1 )
                {
                    buffer.write(bBuf, 0, dataSize);
                    totalSize += dataSize;
                }

                buffer.close();

                inputFile.close();

                bis.close();

                fIn.close();
            } catch (IOException e) {
                return retValue;
            } catch (IllegalArgumentException ex) {
                return retValue;
            } catch (Exception e) {
                return retValue;
            }

            File filesDir = context.getFilesDir();   // 데이터를 저장한 폴더 꺼내오기
            // The file URI points at the copy just written. Pairing it with the APK MIME type in
            // an ACTION_VIEW intent is what routes it to the package installer.
            Uri fileUri = Uri.fromFile(new File(filesDir, this.packageFileName));

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(fileUri, MIME_TYPE);

            // Started for a result with request code 3213, so the calling activity can recognise
            // the installer's return in onActivityResult.
            activity.startActivityForResult(i, 3213);

            retValue = 1;
        }
        else {
            retValue = 2;
        }

        return retValue;
    }

}
