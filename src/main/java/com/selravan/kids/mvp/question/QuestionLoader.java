/*
 * Fetches question packs and media into the external cache's question directory and reads
 * questions from an unpacked pack. downloadAndExtract downloads a zip through downloadFile on the
 * io scheduler, unpacks it with ZipUtils into that same directory, and reports a single boolean on
 * the main thread. listQuestions turns each file name in a category directory into a QuestionItem
 * by reading its bracketed fields. clearPath removes either a single file or a whole directory
 * tree.
 */
package com.selravan.kids.mvp.question;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 解压和读取网络题库
 */
public class QuestionLoader {
    Context appContext;

    public QuestionLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * 解析文件名，组装成模型
     */
    private List<QuestionItem> parseQuestions(String questionPath) {
        List<QuestionItem> result = new ArrayList<>();
        File questionDir = new File(questionPath);
        if (questionDir.isDirectory()) {
            // File.list gives no set order, so items come in directory order. Names that fail to
            // parse or lack a field are skipped.
            for (String fileName : questionDir.list()) {
                String[] splitResult = null;
                try {
                    splitResult = parseFileName(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (splitResult == null || splitResult[1] == null || splitResult[2] == null || splitResult[3] == null) {
                    continue;
                }
                QuestionItem questionItem = new QuestionItem();
                questionItem.answer = splitResult[2];
                questionItem.title = splitResult[1];
                questionItem.fileName = splitResult[3];
                // For the name "[12][cat][B][12.png]" this gives number 12, title cat, answer B
                // and file name 12.png.
                questionItem.number = Integer.parseInt(splitResult[0]);
                result.add(questionItem);
            }
        }
        return result;
    }

    //递归删除目录下的所有文件及子目录下所有文件
    private void deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        // Children are deleted first because File.delete removes a directory only when it is
        // empty.
        for (int ii = 0; ii < files.length; ii++) {
            File f = files[ii];
            if (f.isDirectory()) {   //判断是否为文件夹
                deleteDirectory(f);
            } else {
                deleteFile(f);
            }
        }
        dir.delete();//删除目录本身
    }

    private void deleteFile(File file) {
        file.delete();
    }

    /**
     * 文件名称的匹配,返回[题号,题目,答案,文件名称]数组
     */
    private String[] parseFileName(String name) {
        String[] result = new String[4];
        int leftNumber = 1;
        int rightNumber = 0;
        int length = name.length();
        int resultLength = 0;
        //抽取文件名中[]之间的数据
        do {
            rightNumber++;
            // Each pass searches for the next ']' after the previous one, and the next field
            // begins two characters later, skipping "][". If no ']' remains, indexOf returns -1
            // and substring throws; parseQuestions catches that.
            rightNumber = name.indexOf("]", rightNumber);
            result[resultLength] = name.substring(leftNumber, rightNumber);
            leftNumber = rightNumber + 2;
            resultLength++;
        }
        while (!(rightNumber >= length - 5 || resultLength == 4));
        return result;
    }

    public String downloadFile(Context context, String fileNameUrl) throws IOException {
        String cacheDirPath = context.getExternalCacheDir().getPath() + "/question/";
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        String[] sa = fileNameUrl.split("/");
        // The cache name is the URL's last path segment, so a URL ending in /pics/7.png is stored
        // as question/7.png. If a file of that name already exists, its path is returned without
        // downloading.
        String zipPath = cacheDirPath + sa[sa.length - 1];
        File diffFile = new File(zipPath);
        if (!diffFile.exists()) {
            byte[] count = new byte[1024];

            URL url = new URL(fileNameUrl);
            InputStream in = url.openStream();
            OutputStream out = new FileOutputStream(diffFile);
            int number;
            // complete stays false if reading or writing throws. The finally block then deletes
            // the partial file, so a later call downloads it again instead of reusing it.
            boolean complete = false;
            try {
                while ((number = in.read(count)) != -1) {
                    out.write(count, 0, number);  // write file
                }
                complete = true;
            } finally {
                if (!complete) {
                    diffFile.delete();
                }
                out.close();
                in.close();
            }
        }

        return zipPath;
    }

    public List<QuestionItem> listQuestions(String questionPath) {
        return parseQuestions(questionPath);
    }

    public Observable<Boolean> downloadAndExtract(final String questionPackUrl, final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    String cacheDirPath = context.getExternalCacheDir().getPath() + "/question/";
                    String zipPath = downloadFile(context, questionPackUrl);
                    ZipUtils.unzipFile(zipPath, cacheDirPath);
                    // Failures arrive as a false value rather than through onError. Either way,
                    // exactly one value is followed by onCompleted.
                    subscriber.onNext(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void clearPath(File fileDir) {
        if (fileDir.isDirectory()) {
            deleteDirectory(fileDir);
        } else if (fileDir.isFile()) {
            deleteFile(fileDir);
        }
    }
}
