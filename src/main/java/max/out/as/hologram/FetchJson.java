/*
 * Searches a sticker web API for a keyword and shows the results as a three-column grid. A search
 * runs once at creation with the default keyword and again for each non-empty query submitted in
 * the action-bar search view, but only while some network reports itself connected. LongOperation
 * fetches the response off the UI thread. Back on the UI thread it parses the response into the
 * gif_id and gif_path lists, pairs them by index into CustomGifData objects in urls and hands
 * those to LiveGifAdapter. The three lists belong to the activity and are emptied before each
 * fetch and again before each parse.
 */
package max.out.as.hologram;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchJson extends AppCompatActivity {

    ArrayList<CustomGifData> urls = new ArrayList<CustomGifData>();

    ArrayList <String> gif_id = new ArrayList<String>();
    ArrayList <String> gif_path = new ArrayList<String>();

    EditText search_keyword;
    ImageView go;

    /**
     * Search term used by get_data; each submitted query replaces it.
     */
    String keyword = "cartoon";

    int height, width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetch_json);

        setTitle("Search gif");

        try {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFBDBDBD'>More gif</font>"));
        } catch (Exception e) {
            Log.e("Exception ",""+e);
        }

        try {
            get_data();

        } catch (Exception e) {
            Log.e("Exception",""+e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_view_menu_item, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchViewAndroidActionBar.bringToFront();
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                searchViewAndroidActionBar.clearFocus();
                // keyword takes the query even when it is empty; only a non-empty one starts a
                // fetch, so a blank submission leaves the grid as it was.
                keyword = query;

                if (!keyword.equalsIgnoreCase("")) {
                    try {
                        get_data();

                    } catch (Exception e) {
                        Log.e("Exception",""+e);
                    }

                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning false leaves typing to the view's default handling; only a submission
                // searches.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public void get_data() {

        if (isInternet(FetchJson.this)) {

            gif_id.clear();
            gif_path.clear();
            urls.clear();

            // The base address comes from the gif_api system property when it is set; Uri.encode
            // percent-encodes the keyword, so "funny cat" is sent as funny%20cat.
            String url = System.getProperty("gif_api", "http://api.giphy.com") + "/v1/stickers/search?q="+Uri.encode(keyword)+"&api_key=YOUR_API_KEY";

            try {
                // An AsyncTask can run only once, so each search needs a new instance; each
                // finished task clears the lists before filling them, so the grid shows the latest
                // results that were not empty.
                new LongOperation().execute(url);

            } catch (Exception e) {
                Log.e("Exception",""+e);
            }

        }

        else {
            Toast.makeText(FetchJson.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * True as soon as any network reports CONNECTED; false when the service is missing or none
     * does.
     */
    public static boolean isInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private class LongOperation extends AsyncTask<String, Void, Void> {

        /**
         * A fresh HTTP client and progress dialog are made for each task; Error stays null on
         * success and Content then holds the response body.
         */
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(FetchJson.this);

        protected void onPreExecute() {

            Dialog.setMessage("Please wait...");
            Dialog.show();
        }

        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {


            try {

                // Here urls is the varargs parameter, not the activity's list of that name; only
                // its first element is fetched.
                HttpGet request = new HttpGet(urls[0]);
                BasicResponseHandler handler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws
                // HttpResponseException, a ClientProtocolException, for a status of 300 or above,
                // so such replies land in the first catch.
                Content = Client.execute(request, handler);


            } catch (ClientProtocolException e) {
                Error = e.getMessage();
                cancel(true);
            } catch (IOException e) {
                Error = e.getMessage();
                cancel(true);

            }
            return null;
        }

        // cancel(true) in doInBackground leads here instead of onPostExecute.
        protected void onCancelled() {
            // Passing null does no harm, since the argument is unused; Error was assigned just
            // before cancel(true), so the error toast is chosen.
            onPostExecute(null);
        }

        protected void onPostExecute(Void unused) {

            Dialog.dismiss();

            if (Error != null) {

                Toast.makeText(FetchJson.this, "Error ! Please try again.", Toast.LENGTH_SHORT).show();

            } else {

                // A later search's results replace those of an earlier one.
                gif_id.clear();
                gif_path.clear();
                urls.clear();

                try {

                    // Expects a data array whose entries hold images.original.url; getString on a
                    // nested object returns its JSON text, which is parsed again. For
                    // {"data":[{"id":"a","images":{"original":{"url":"u"}}}]}, gif_id becomes [a]
                    // and gif_path [u]. A JSONException stops parsing and keeps the entries
                    // already added.
                    JSONObject jsonResponse = new JSONObject(Content);

                    JSONArray jsonMainNode = jsonResponse.getJSONArray("data");

                    Log.e("TYPE",""+jsonMainNode);

                    for (int i = 0; i < jsonMainNode.length(); i++){

                        JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                        String id = jsonChildNode.getString("id");
                        Log.e("ID",""+id);
                        gif_id.add(id);

                        String images = jsonChildNode.getString("images");
                        String original = new JSONObject(images).getString("original");

                        String url = new JSONObject(original).getString("url");

                        Log.e("PATH",""+url);

                        gif_path.add(url);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Here urls is the activity's list; entries are paired by index, one CustomGifData
                // per id.
                for (int i = 0; i < gif_id.size(); i++) {

                    CustomGifData obj_new = new CustomGifData();
                    obj_new.setGif_id(gif_id.get(i));
                    obj_new.setGif_path(gif_path.get(i));
                    urls.add(obj_new);

                }

                Log.e("GIF SIZE", ""+urls.size());

                // With no results, the grid keeps whatever adapter it had before.
                if (urls.size() > 0) {

                    initializeRecyclerView(urls);
                }

            }
        }

    }

    /**
     * Builds a new adapter and a new three-column grid layout on each call.
     */
    private void initializeRecyclerView(ArrayList<CustomGifData> list) {

        LiveGifAdapter adapter = new LiveGifAdapter(this, list);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        RecyclerView recyclerViewDemo = (RecyclerView) findViewById(R.id.gif_recycler_view);
        recyclerViewDemo.setLayoutManager(mLayoutManager);
        recyclerViewDemo.setItemAnimator(new DefaultItemAnimator());

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        // The grid is built again on each search; the spacing is added once.
        if (recyclerViewDemo.getItemDecorationCount() == 0) {
            recyclerViewDemo.addItemDecoration(itemDecoration);
        }

        // set adapter on recycler view
        recyclerViewDemo.setAdapter(adapter);

    }
}
