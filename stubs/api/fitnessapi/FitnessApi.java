// Stand-in for the fitness API (BeldeNixRetrofit's HOST_PROD, a server that cannot be had here): a
// small in-memory server on 127.0.0.1 that serves only what the app calls, each JSON answer wrapped
// as {"data": ...}. Alone: FitnessApi PORT (see README); in-process: FitnessApi.start(port).
package fitnessapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

public class FitnessApi implements HttpHandler {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final WeekFields WEEK = WeekFields.of(new Locale("pt", "BR"));
    /** Free program: five days a week, two weeks. Paid program: four weeks a month, three months. */
    private static final int FREE_DAYS = 5, FREE_TRAININGS = 10, WEEKS = 4, MONTHS = 3, DEFAULT_DAYS = 3;
    private static final String[] REPETITIONS = {"3 x 10", "3 x 15", "4 x 15"};
    /** Catalogue: title, lowest level, restriction ids that forbid it, extra exercise (or null). */
    private static final Object[][] CATALOGUE = {
            {"Agachamento", 1, new int[]{2}, "Agachamento com salto"},
            {"Flexão de braço", 1, new int[]{4}, null},
            {"Abdominal", 1, new int[]{3, 7}, null},
            {"Prancha", 1, new int[]{7}, null},
            {"Ponte de glúteo", 1, new int[]{}, null},
            {"Afundo", 2, new int[]{2}, "Afundo alternado"},
            {"Mergulho no banco", 2, new int[]{4}, null},
            {"Burpee", 3, new int[]{2, 5, 6, 7}, null},
    };

    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }

    private static class Account {
        String id, token, password;
        JsonObject student;
        final List<JsonObject> trainings = new ArrayList<>(); // newest first
        final List<LocalDate> payments = new ArrayList<>();
    }

    private final HttpServer mServer;
    private final List<Account> mAccounts = new ArrayList<>();
    private int mNextTrainingId = 1;

    private FitnessApi(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public static FitnessApi start(int port) throws IOException {
        return new FitnessApi(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Fitness API stand-in at " + start(Integer.parseInt(args[0])).url());
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The stored student registered with this e-mail, or null. */
    public synchronized JsonObject student(String email) {
        Account account = byEmail(email);
        return account == null ? null : account.student;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        JsonElement data;
        try {
            data = answer(method, path, params(exchange.getRequestURI().getRawQuery()), body);
        } catch (Status s) {
            status = s.code;
            data = null;
        }
        byte[] bytes = new byte[0];
        if (data != null) {
            JsonObject wrapped = new JsonObject();
            wrapped.add("data", data);
            bytes = wrapped.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String method, String path, Map<String, String> query, String body) throws IOException {
        if (method.equals("GET") && path.startsWith("/videos/")) {
            return null; // a blank placeholder file
        }
        if (method.equals("POST") && path.equals("/api/student/mobile")) {
            return signUp(object(body));
        }
        if (method.equals("GET") && path.startsWith("/api/student/email/available/")) {
            JsonObject available = new JsonObject();
            available.addProperty("available", byEmail(path.substring(path.lastIndexOf('/') + 1)) == null);
            return available;
        }
        if (method.equals("POST") && path.equals("/api/session/login")) {
            Map<String, String> form = params(body);
            Account account = byEmail(form.get("email"));
            if (account == null || !account.password.equals(form.get("password"))) {
                throw new Status(401);
            }
            return session(account);
        }
        if (method.equals("GET") && path.startsWith("/api/session/login/facebook/")) {
            // The token is taken as the Facebook user id: Facebook cannot be asked whose token it is.
            String facebookId = path.substring(path.lastIndexOf('/') + 1);
            for (Account account : mAccounts) {
                if (facebookId.equals(string(account.student.getAsJsonObject("credential"), "facebookId"))) {
                    return session(account);
                }
            }
            throw new Status(404);
        }

        Account account = null;
        for (Account a : mAccounts) {
            if (a.token.equals(query.get("token"))) {
                account = a;
            }
        }
        if (account == null) {
            throw new Status(401);
        }
        String call = method + " " + path;
        switch (call) {
            case "PUT /api/student/mobile":
                for (Entry<String, JsonElement> field : object(body).entrySet()) {
                    if (!field.getValue().isJsonNull() && !field.getKey().equals("credential")) {
                        account.student.add(field.getKey(), field.getValue());
                    }
                }
                return account.student;
            case "POST /api/payment/transaction":
                account.payments.add(LocalDate.parse(string(object(body), "paymentDate"), DATE));
                return new JsonObject();
            case "GET /api/training/state":
                return state(account);
            case "POST /api/training/generate/free":
                return generate(account, true);
            case "POST /api/training/generate":
                return generate(account, false);
            case "GET /api/training/generated/list":
                JsonArray trainings = new JsonArray();
                for (JsonObject training : account.trainings) {
                    trainings.add(training);
                }
                JsonObject list = new JsonObject();
                list.add("trainings", trainings);
                return list;
            default:
                throw new Status(404);
        }
    }

    private JsonObject signUp(JsonObject student) {
        Account account = new Account();
        account.id = String.valueOf(mAccounts.size() + 1);
        account.token = UUID.randomUUID().toString();
        JsonObject credential = student.getAsJsonObject("credential");
        account.password = string(credential, "password");
        credential.remove("password");
        account.student = student;
        mAccounts.add(account);
        return session(account);
    }

    private JsonObject session(Account account) {
        JsonObject student = account.student;
        JsonObject session = new JsonObject();
        session.addProperty("id", account.id);
        session.addProperty("token", account.token);
        session.addProperty("firstName", string(student, "firstName"));
        session.addProperty("lastName", string(student, "lastName"));
        session.addProperty("email", string(student.getAsJsonObject("credential"), "email"));
        session.addProperty("genre", string(student, "genre"));
        session.addProperty("birthDay", string(student, "birthDate"));
        session.add("availableDaysToTrain", student.get("availableDaysToTrain"));
        return session;
    }

    private JsonObject state(Account account) {
        LocalDate today = LocalDate.now();
        int free = 0, freeThisWeek = 0, paidThisWeek = 0;
        boolean paid = false, generatedToday = false, transactionActive = false;
        for (JsonObject training : account.trainings) {
            LocalDate at = LocalDate.parse(string(training, "generatedAt"), DATE);
            boolean thisWeek = at.with(WEEK.dayOfWeek(), 1).equals(today.with(WEEK.dayOfWeek(), 1));
            if (training.get("free").getAsBoolean()) {
                free++;
                freeThisWeek += thisWeek ? 1 : 0;
            } else {
                paid = true;
                paidThisWeek += thisWeek ? 1 : 0;
            }
            generatedToday |= at.equals(today);
        }
        for (LocalDate payment : account.payments) {
            transactionActive |= !payment.isAfter(today) && !payment.isBefore(today.minusDays(30));
        }
        JsonObject state = new JsonObject();
        state.addProperty("hasGeneratedFreeTraining", free > 0);
        state.addProperty("hasGeneratedPaidTraining", paid);
        state.addProperty("hasTransactionActive", transactionActive);
        state.addProperty("freeTrainingsGeneratedThisWeek", freeThisWeek);
        state.addProperty("trainingsGeneratedThisWeek", paidThisWeek);
        state.addProperty("canGenerateFreeTraining", free < FREE_TRAININGS);
        state.addProperty("canGenerateFreeTrainingToday", free < FREE_TRAININGS && !generatedToday);
        state.addProperty("canGenerateTrainingToday",
                transactionActive && !generatedToday && paidThisWeek < daysPerWeek(account));
        return state;
    }

    private JsonObject generate(Account account, boolean free) {
        if (!state(account).get(free ? "canGenerateFreeTrainingToday" : "canGenerateTrainingToday").getAsBoolean()) {
            throw new Status(403);
        }
        int day = 1, week = 1, month = 1;
        for (JsonObject last : account.trainings) {
            if (last.get("free").getAsBoolean() == free) {
                day = last.get("day").getAsInt() + 1;
                week = last.get("week").getAsInt();
                month = last.get("month").getAsInt();
                if (day > (free ? FREE_DAYS : daysPerWeek(account))) {
                    day = 1;
                    week++;
                }
                if (week > WEEKS) {
                    week = 1;
                    month = month % MONTHS + 1;
                }
                break;
            }
        }
        JsonObject training = new JsonObject();
        training.addProperty("id", mNextTrainingId++);
        training.addProperty("free", free);
        training.addProperty("generatedAt", LocalDate.now().format(DATE));
        training.addProperty("day", day);
        training.addProperty("week", week);
        training.addProperty("month", month);
        training.addProperty("targetId", id(account.student, "target", 0));
        training.add("exercises", exercises(account.student));
        account.trainings.add(0, training);
        return training;
    }

    private JsonArray exercises(JsonObject student) {
        int level = Math.max(1, Math.min(REPETITIONS.length, id(student, "level", 1)));
        List<Integer> restrictions = new ArrayList<>();
        if (student.has("restrictions")) {
            for (JsonElement restriction : student.getAsJsonArray("restrictions")) {
                restrictions.add(restriction.getAsJsonObject().get("id").getAsInt());
            }
        }
        JsonArray exercises = new JsonArray();
        catalogue:
        for (Object[] entry : CATALOGUE) {
            for (int forbidden : (int[]) entry[2]) {
                if (restrictions.contains(forbidden)) {
                    continue catalogue;
                }
            }
            if ((int) entry[1] > level) {
                continue;
            }
            JsonObject exercise = new JsonObject();
            exercise.addProperty("type", 0);
            exercise.addProperty("exerciseTitle", (String) entry[0]);
            exercise.addProperty("exerciseInstructions", "Mantenha a postura e faça o movimento devagar.");
            exercise.addProperty("exerciseRepetitions", REPETITIONS[level - 1]);
            exercise.addProperty("exerciseVideoUrl", video((String) entry[0]));
            if (entry[3] != null) {
                exercise.addProperty("extra", true);
                exercise.addProperty("extraTitle", (String) entry[3]);
                exercise.addProperty("extraRepetitions", REPETITIONS[level - 1]);
                exercise.addProperty("extraVideoUrl", video((String) entry[3]));
            }
            exercises.add(exercise);
        }
        return exercises;
    }

    private String video(String title) {
        try {
            return url() + "videos/" + URLEncoder.encode(title, "UTF-8") + ".mp4";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private int daysPerWeek(Account account) {
        JsonElement days = account.student.get("availableDaysToTrain");
        return days == null || days.isJsonNull() ? DEFAULT_DAYS : days.getAsInt();
    }

    private Account byEmail(String email) {
        for (Account account : mAccounts) {
            if (email != null && email.equalsIgnoreCase(string(account.student.getAsJsonObject("credential"), "email"))) {
                return account;
            }
        }
        return null;
    }

    private static int id(JsonObject owner, String member, int otherwise) {
        return owner.has(member) ? owner.getAsJsonObject(member).get("id").getAsInt() : otherwise;
    }

    private static String string(JsonObject owner, String member) {
        JsonElement value = owner == null ? null : owner.get(member);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject object(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
