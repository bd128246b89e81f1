/*
 * Hosts the React Native screen. It names the root JavaScript component, turns developer support
 * off and takes the JavaScript bundle location from CodePush. getPackages starts the Baidu map SDK
 * and lists the native modules exposed to JavaScript, three of which are given this activity.
 * onCreate runs the base setup and then starts the Easemob chat client with the application
 * context.
 */
package cn.bridabex.cm;

import android.os.Bundle;

import ca.jaysoo.activityandroid.ActivityAndroidPackage;

import cn.bridabex.cm.modules.ImetricPackage;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.imagepicker.ImagePickerPackage;
import com.microsoft.codepush.react.CodePush;
import com.oblador.vectoricons.VectorIconsPackage;
import com.rnfs.RNFSPackage;
import com.syarul.rnlocation.RNLocation;
import com.theweflex.react.WeChatPackage;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "iEG";
    }

    @Override
    protected boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected String getJSBundleFile() {
        return CodePush.getBundleUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chat setup runs after super.onCreate, so the base activity is already created when the
        // chat client starts.
        easeInit();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // The map SDK is started here, as a side step, each time the package list is built.
        SDKInitializer.initialize(getApplicationContext());
        return Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new WeChatPackage(),
                new VectorIconsPackage(),
                new ImagePickerPackage(),
                new RNFSPackage(),
                new RNLocation(),
                new ImetricPackage(this),
                new ActivityAndroidPackage(this),
                new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", this, false)
        );
    }

    private void easeInit() {
        EMChat.getInstance().init(getApplicationContext());

        // debugMode == true 时为打开，sdk 会在log里输入调试信息
        EMChat.getInstance().setDebugMode(false);
        EMChat.getInstance().setAppInited();
        // Sets the chat option for the number of messages loaded to 1.
        EMChatManager.getInstance().getChatOptions().setNumberOfMessagesLoaded(1);
    }
}
