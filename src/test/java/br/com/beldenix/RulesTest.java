/*
 * Checks the rules that the data layer and the training list rely on, mostly without going through
 * screens. It covers how TrainingsAdapter numbers days across weeks, when the cached student state
 * expires, and where a new training lands in the cached list. It also covers how a video URL maps
 * to a file name and a download status, and that API answers wrapped in a data member are
 * unwrapped. The broken-download test runs its own loopback server, which promises more bytes than
 * it sends.
 */
package br.com.beldenix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.beldenix.model.dao.DownloadsDao;
import br.com.beldenix.model.dao.StudentStateDao;
import br.com.beldenix.model.dao.TrainingsDao;
import br.com.beldenix.model.entity.GeneratedTrainings;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.StudentState;
import br.com.beldenix.model.entity.Training;
import br.com.beldenix.model.rest.ItemTypeAdapterFactory;
import br.com.beldenix.view.adapter.TrainingsAdapter;
import br.com.beldenix.view.fragment.HomeTrainingsFragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTest {

    @SuppressWarnings("unchecked")
    private static String day(RecyclerView.Adapter adapter, int position) {
        // Builds and binds a view holder outside any RecyclerView, using a bare FrameLayout as its
        // parent, then reads the day label the adapter wrote. This gives the text a row would
        // display without laying out a list.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.day)).getText().toString();
    }

    @Test
    public void freeTrainingsOfTheSecondWeekAreNumberedAfterTheFirstWeeksFiveDays() {
        List<Training> trainings = new Gson().fromJson("{\"trainings\":["
                + "{\"id\":1,\"free\":true,\"day\":3,\"week\":1,\"generatedAt\":\"01/12/2026\"},"
                + "{\"id\":2,\"free\":true,\"day\":3,\"week\":2,\"generatedAt\":\"02/12/2026\"},"
                + "{\"id\":3,\"free\":true,\"day\":5,\"week\":2,\"generatedAt\":\"03/12/2026\"},"
                + "{\"id\":4,\"free\":false,\"day\":2,\"week\":3,\"month\":2,\"generatedAt\":\"04/12/2026\"}]}",
                GeneratedTrainings.class).getTrainings();
        RecyclerView.Adapter adapter = new TrainingsAdapter(trainings, new HomeTrainingsFragment(), false, null);

        // Trace: free day 3 of week 1 shows 03. In free week 2 the first week's five days are
        // added, so day 3 gives 08 and day 5 gives 10. The paid training, day 2 of week 3 in month
        // 2, shows a plain 02.
        assertEquals("03", day(adapter, 0));
        assertEquals("08", day(adapter, 1));
        assertEquals("10", day(adapter, 2));
        assertEquals("02", day(adapter, 3));
    }

    @Test
    public void theStudentStateCacheExpires() {
        Session session = signUp("cache@ninja.com");
        StudentStateDao dao = StudentStateDao.getInstance(app());
        // The test waits for the callback before reading the cache, so getState must then return
        // the fetched state.
        AppTest.<StudentState>await(callback -> dao.getStudentState(session.getToken(), true, callback));
        assertNotNull(dao.getState());

        // CACHE_TIME holds the moment the cached state stops being valid. Setting it one
        // millisecond in the past must make getState return null.
        app().getSharedPreferences("STUDENT_STATE_CACHE_ID_" + session.getId(), Context.MODE_PRIVATE).edit()
                .putLong(StudentStateDao.CACHE_TIME, System.currentTimeMillis() - 1).commit();
        assertNull(dao.getState());
    }

    @Test
    public void aGeneratedTrainingGoesFirstInTheCachedList() {
        Session session = signUp("primeiro@ninja.com");
        // A list holding training 900 is cached first, so after generating, the cache must hold
        // two trainings with the new one at index 0 rather than appended.
        cacheTrainings(session, "{\"trainings\":[{\"id\":900,\"free\":true,\"day\":1,\"week\":1,\"generatedAt\":\"01/12/2026\"}]}");
        Training generated = generate(session, true);

        List<Training> cached = TrainingsDao.getInstance(app()).getTrainings().getTrainings();
        assertEquals(2, cached.size());
        assertEquals(generated, cached.get(0));
    }

    @Test
    public void aVideoIsStoredUnderAPlainNameAndKnownAsDownloadedOnceThere() throws IOException {
        DownloadsDao dao = DownloadsDao.getInstance(app());
        String video = api.url() + "videos/Flex%C3%A3o+de+bra%C3%A7o.mp4";
        // The file name comes from the URL's last segment, decoded, lower-cased, stripped of
        // accents and with the plus signs turned into underscores: Flex%C3%A3o+de+bra%C3%A7o.mp4
        // becomes flexao_de_braco.mp4.
        assertTrue(dao.getFilePath(video).endsWith("/flexao_de_braco.mp4"));
        assertEquals(DownloadsDao.DownloadStatus.NOT_DOWNLOADED, dao.getDownloadStatus(video));

        // The status follows from a file existing at that path: an empty file created there is
        // enough for DOWNLOADED.
        assertTrue(new File(dao.getFilePath(video)).createNewFile());
        assertEquals(DownloadsDao.DownloadStatus.DOWNLOADED, dao.getDownloadStatus(video));
    }

    @Test
    public void aVideoWhoseDownloadBreaksOffIsNotKnownAsDownloaded() throws IOException {
        DownloadsDao dao = DownloadsDao.getInstance(app());
        // Port 0 lets the system pick a free port, a backlog of 1 allows the single connection the
        // test needs, and the loopback address keeps the server local.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // The request is read up to the blank line that ends its headers before any
                    // answer is written.
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // Under HTTP/1.1 chunked encoding, 400 is a hexadecimal chunk size, that is
                    // 1024 bytes. Only 100 zeros follow before the socket closes, so the download
                    // is cut off early.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "400\r\n" + "0".repeat(100)).getBytes());
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }).start();
            String video = "http://127.0.0.1:" + server.getLocalPort() + "/videos/cortado.mp4";
            dao.downloadVideo(video);

            // The test polls until the download leaves DOWNLOADING; the partial file must then
            // count as NOT_DOWNLOADED.
            waitUntil(() -> dao.getDownloadStatus(video) != DownloadsDao.DownloadStatus.DOWNLOADING);
            assertEquals(DownloadsDao.DownloadStatus.NOT_DOWNLOADED, dao.getDownloadStatus(video));
        }
    }

    @Test
    public void apiAnswersAreReadFromTheirDataMember() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ItemTypeAdapterFactory()).create();

        // With the factory registered, an answer wrapped in a data object and a bare object must
        // both yield the session id, so the fake API's wrapped answers are read the same as plain
        // ones.
        assertEquals("7", gson.fromJson("{\"data\":{\"id\":\"7\",\"token\":\"t\"}}", Session.class).getId());
        assertEquals("8", gson.fromJson("{\"id\":\"8\",\"token\":\"t\"}", Session.class).getId());
    }
}
