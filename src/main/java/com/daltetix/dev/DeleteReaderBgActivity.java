/*
 * Removes downloaded reader background images from local storage when the button is pressed. It
 * lists the folder that QDPath.getReaderBgPath(true) returns and treats each child as one
 * background. Inside each child's "ex" subfolder it deletes up to three known image files, then
 * reports the result in a toast.
 */
package com.daltetix.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.core.config.QDPath;
import com.daltetix.R;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

public class DeleteReaderBgActivity extends AppCompatActivity {
    private Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_reader_bg);
        button = (Button) findViewById(R.id.btn_delete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteReadBgResource();
            }
        });
    }
    /**
     * 删除已下载阅读背景的图片资源
     */
    private void deleteReadBgResource(){
        String readBgfilePath = QDPath.getReaderBgPath(true);
        File file = new File(readBgfilePath);
        // A missing folder gets the same "nothing downloaded" message as an empty folder.
        if(!file.exists()){
            HXToast.showShortToast("您还没有下载任何阅读背景");
            return;
        }
        // listFiles returns null when the path is not a readable directory. That case and an empty
        // array both end with the "nothing downloaded" toast.
        File[] files = file.listFiles();
        if(null != files) {
            if(files.length == 0){
                HXToast.showShortToast("您还没有下载任何阅读背景");
                return;
            }
            String readBgFile = null;
            // Example: a child at ".../bg1" leads to ".../bg1/ex/readerBg.png",
            // ".../bg1/ex/readerBgHeader.png" and ".../bg1/ex/readerBox.png". Only these three
            // names are removed; other files and the folders themselves stay.
            for (File curFile : files) {
                String path = curFile.getAbsolutePath();
                readBgFile = path+"/ex/readerBg.png";
                File readerBgFile = new File(readBgFile);
                if (readerBgFile.exists()) {
                    // The result of delete is ignored, so a file that cannot be removed is skipped
                    // without notice.
                    readerBgFile.delete();
                }
                readBgFile = path+"/ex/readerBgHeader.png";
                File readerBgHeaderFile = new File(readBgFile);
                if (readerBgHeaderFile.exists()) {
                    readerBgHeaderFile.delete();
                }
                readBgFile = path+"/ex/readerBox.png";
                File readerBoxFile = new File(readBgFile);
                if (readerBoxFile.exists()) {
                    readerBoxFile.delete();
                }
            }
            // Shown once the loop ends, even if none of the three files existed in any folder.
            HXToast.showShortToast("删除成功");
        }else{
            HXToast.showShortToast("您还没有下载任何阅读背景");
            return;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
