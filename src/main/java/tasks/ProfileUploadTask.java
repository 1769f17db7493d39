package tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import extra.JR;
import extra.PreferenceManager;

/**
 * Uploads the picture file at path to the game server (a plain POST of its bytes to
 * baseUrl + "upload") and posts the server's JSON reply to JR.handler as what = 1051; a failed
 * upload posts an empty text, which the screen shows as a failed upload.
 */
public class ProfileUploadTask extends AsyncTask<Void, Void, String> {

    String path;

    /**
     * The activity is not kept, so the task holds no reference to the screen.
     */
    public ProfileUploadTask(Activity activity, String path) {
        this.path = path;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // The uid is URL-encoded so that characters such as & or spaces stay inside the query
            // value.
            URL url = new URL(JR.getInstance().baseUrl + "upload?uid="
                    + URLEncoder.encode(PreferenceManager.getStoredUserId(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            copy(new FileInputStream(path), connection.getOutputStream());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws on an HTTP error status, so a rejected upload also posts "".
            copy(connection.getInputStream(), body);
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream; the loop also stops on 0.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        out.close();
    }

    @Override
    protected void onPostExecute(String response) {
        // The handler is read on completion, so the reply goes to whichever screen holds
        // JR.handler then.
        Handler handler = JR.getInstance().handler;
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(1051, response));
    }
}
