// Stands in for the school's API server: the HTTP side (SchoolServer.start, one dispatcher, every call the app makes).
package stubs.school;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stubs.school.School.Activity;
import stubs.school.School.ActivityEntry;
import stubs.school.School.Announcement;
import stubs.school.School.Attachment;
import stubs.school.School.Behaviour;
import stubs.school.School.Course;
import stubs.school.School.Homework;
import stubs.school.School.InboxEntry;
import stubs.school.School.LessonAttendance;
import stubs.school.School.Message;
import stubs.school.School.Profile;
import stubs.school.School.QuestionCount;
import stubs.school.School.Reply;
import stubs.school.School.Student;
import stubs.school.School.StudentEvaluation;
import stubs.school.School.User;

/**
 * Stands in for the school's API server (Constants.API_URL, and API_URL_V2 for the Retrofit calls): every call the
 * app makes under /api, on 127.0.0.1 and an ephemeral port. The tokenid picks the profile and every answer is that
 * profile's data (School, loaded from seed.json); writes change what later reads return. Attachments live in S3;
 * their stored relative paths are handed out as attachmentBaseUrl + path.
 */
public class SchoolServer {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    static final DateTimeFormatter DAY_SECONDS = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter ISO_MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final List<String> HOMEWORK_STATUS = Arrays.asList("HOMEWORK_NOT_DONE", "HOMEWORK_PARTIALLY_DONE",
            "HOMEWORK_DONE", "HOMEWORK_NOT_EVALUATED", "HOMEWORK_NO_STUDENT", "HOMEWORK_NOT_BROUGHT", "HOMEWORK_EVALUATED");

    private volatile School school;
    private final String seedFile;
    private final BiConsumer<String, byte[]> objectStore;
    private final String attachmentBaseUrl;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private SchoolServer(String seedFile, String attachmentBaseUrl, BiConsumer<String, byte[]> objectStore) throws IOException {
        this.seedFile = seedFile;
        this.attachmentBaseUrl = attachmentBaseUrl;
        this.objectStore = objectStore;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static SchoolServer start(String seedFile, String attachmentBaseUrl, BiConsumer<String, byte[]> objectStore) {
        try {
            SchoolServer s = new SchoolServer(seedFile, attachmentBaseUrl, objectStore);
            s.reset();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the seed again: every user's data as it was at start (new tokens). */
    public void reset() {
        try (Reader seed = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            School loaded = School.load(seed);
            if (objectStore != null) {
                List<Attachment> seeded = new ArrayList<>();
                loaded.Homework.forEach(h -> seeded.add(h.Attachment));
                loaded.Announcements.forEach(a -> seeded.add(a.Attachment));
                loaded.Messages.forEach(m -> seeded.add(m.Attachment));
                loaded.HomeworkReplies.forEach(r -> seeded.add(r.Attachment));
                for (Attachment a : seeded) {
                    if (a != null) {
                        objectStore.accept(a.Path, "IMAGE".equals(a.ContentType) ? png(a.Name)
                                : ("EduMobil örnek dosya: " + a.Name + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            school = loaded;
            failWith = 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** While not 0, every call is answered with this status (a test's own switch; reset() clears it). */
    public volatile int failWith;

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String apiUrl() {
        return rootUrl() + "/api";
    }

    /** The usernames whose app sent the usage ping since the seed was loaded. */
    public List<String> appUsage() {
        synchronized (school) {
            return new ArrayList<>(school.appUsage);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- HTTP ----
    private static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT).replaceAll("/+$", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            synchronized (school) {
                answer = failWith != 0 ? error(failWith, "Failing as the test asked")
                        : path.startsWith("/api/") ? dispatch(method + " " + path.substring(5), q, body)
                        : error(404, "Unknown path");
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** Query parameters with lower-case names. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String name = decode(eq < 0 ? part : part.substring(0, eq)).toLowerCase(Locale.ROOT);
                String value = eq < 0 ? "" : decode(part.substring(eq + 1));
                q.put(name, value);
            }
        }
        return q;
    }

    /** Percent-decodes as UTF-8; the Apache tasks send values unencoded, so other characters pass as they are. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(c < 256 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private Answer ok(Object value) {
        return new Answer(200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private Answer error(int status, String message) {
        return new Answer(status, "application/json; charset=utf-8",
                gson.toJson(o("ErrorCode", "INTERNAL_ERROR", "Message", message)).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer refused() {
        return new Answer(401, "application/json; charset=utf-8", "null".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> o(Object... nameValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            m.put((String) nameValues[i], nameValues[i + 1]);
        }
        return m;
    }

    private static String f(LocalDateTime t, DateTimeFormatter format) {
        return t == null ? "" : t.format(format);
    }

    /** Dates the app sends: d.M.yyyy (pickers), or the server's own ISO form sent back unchanged. */
    static LocalDateTime parseDate(String s) {
        if (s == null) {
            return null;
        }
        for (String pattern : new String[]{"d.M.yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try {
                return pattern.startsWith("d") ? LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(pattern)).atStartOfDay()
                        : LocalDateTime.parse(s.trim(), DateTimeFormatter.ofPattern(pattern));
            } catch (RuntimeException e) {
                // next pattern
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String name) {
        String s = str(o, name);
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> list = new ArrayList<>();
        if (o != null && o.has(name) && o.get(name).isJsonArray()) {
            o.getAsJsonArray(name).forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Attachment attachment(String name, String type, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        Attachment a = new Attachment();
        a.Name = name;
        a.ContentType = type;
        a.Path = path;
        return a;
    }

    private String url(Attachment a) {
        return a == null ? "" : attachmentBaseUrl + a.Path;
    }

    static byte[] png(String seed) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (seed.hashCode() & 0x7f7f7f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- the calls ----
    private Answer dispatch(String call, Map<String, String> q, String body) {
        if (call.equals("POST login")) {
            return login(gson.fromJson(body, JsonObject.class));
        }
        Profile p = school.profiles.get(q.get("tokenid"));
        if (p == null) {
            return refused();
        }
        // a teacher names the student; a parent profile is bound to its child
        Student student = p.student != null ? p.student : school.student(q.getOrDefault("ogrenciid", ""));
        String sid = student == null ? null : student.OgrenciID;
        JsonElement json = body.isEmpty() ? null : gson.fromJson(body, JsonElement.class);
        JsonObject in = json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
        switch (call) {
            case "GET appusage": school.appUsage.add(p.user.Username); return ok(true);
            case "GET profiles": return ok(school.profilesOf(p.user).stream().map(this::profile).collect(Collectors.toList()));
            case "GET profilesummary": return profileSummary(p);
            case "GET profile": return photo(q.containsKey("ogrenciid") ? sid : school.idOf(p));
            case "GET studentdetail": return student == null ? error(404, "No student") : ok(studentDetail(student));
            case "GET timetable": return timetable(p, q);
            case "GET schoolhours": return ok(school.SchoolHours);
            case "GET announcement": return announcements(p, school.announcementsFor(p), q);
            case "GET teacherannouncement": return announcements(p, school.announcementsFor(p), q);
            case "POST teacherannouncement": return sendAnnouncement(p, in);
            case "GET teacheroutgoingannouncement": return announcements(p, outgoingAnnouncements(p), q);
            case "POST teacheroutgoingannouncement": return editAnnouncement(p, q, in);
            case "POST announcement/post":
            case "POST teacherannouncement/post": return markAnnouncementRead(p, q.get("duyuruid"));
            case "GET messages": return inbox(p, q);
            case "POST messages":
            case "POST messagereply": return ok(sendMessage(p, in) > 0);
            case "GET outgoingmessages/getusermessages":
                return ok(school.outboxOf(p).stream().map(m -> message(m, null)).collect(Collectors.toList()));
            case "GET outgoingmessages/post": return deleteSentMessage(p, q);
            case "GET incomingmessages/post": return markMessage(p, q);
            case "GET messagesdestination": return ok(destinations(p));
            case "GET studentlist": return ok(students(school.studentsOf(school.classIds(p, q.get("sinifid")))));
            case "GET findstudent": return ok(students(findStudents(q.getOrDefault("filter", ""))));
            case "GET homework": return homework(p, student, q);
            case "POST homework": return addHomework(p, q, in);
            case "POST homework/post": return markHomeworkSeen(student, q.get("odevid"));
            case "GET homeworkevaluation": return teacherHomework(p, q);
            case "POST homeworkevaluation": return evaluateHomework(p, in);
            case "POST homeworkoperation": return editHomework(p, q.getOrDefault("operation", ""), in);
            case "GET homeworkstudentreply": return replies(student, q.get("odevid"));
            case "POST homeworkstudentreply": return q.containsKey("odevyanitid") ? deleteReply(p, q.get("odevyanitid")) : addReply(p, in);
            case "GET teacherclasscourse": return ok(classCourses(p, q.get("type")));
            case "GET studentclasscourse": return ok(classCourses(p, null));
            case "GET teacherclass": return ok(school.classesOf(p).stream().map(c -> o("SinifID", c.SinifID, "SubeNo", c.SubeNo,
                    "StudentCount", String.valueOf(school.studentsOf(List.of(c.SinifID)).size()))).collect(Collectors.toList()));
            case "GET teacherattendance": return ok(classAttendance(p, q));
            case "POST teacherattendance": return takeAttendance(p, q, json);
            case "GET teacherquestion": return questionSheet(q.get("subedersid"));
            case "POST teacherquestion": return saveQuestions(q.get("subedersid"), json);
            case "GET question": return questions(student, q.get("subedersid"));
            case "GET attendance": return student == null ? error(404, "No student") : ok(attendance(student));
            case "GET hourlyattendance": return hourlyAttendance(student, q.get("tarih"));
            case "GET books": return pick(owned(school.Books, "OgrenciID", sid), null, null);
            case "GET exam": return pick(owned(owned(school.CourseGrades, "OgrenciID", sid), "Donem", q.getOrDefault("termid", "1")), null, null);
            case "GET assesmentevaluation": return pick(owned(school.Exams, "OgrenciID", sid), q.get("sinavsonucuid"), "SinavSonucID");
            case "GET studentevaluation": return pick(student == null ? List.of() : school.evaluationsOf(student),
                    q.get("degerlendirmeid"), "DegerlendirmeID");
            case "GET teachertasks": return pick(owned(school.Tasks, "OgretmenID", p.user.UserID), q.get("gorevid"), "TaskID");
            case "GET favoritelinks": return ok(school.FavoriteLinks);
            case "GET teacherdailyactivity": return q.containsKey("etkinlikid") ? activitySheet(p, q) : activities(p, q.get("sinifid"));
            case "POST teacherdailyactivity": return saveActivityEntries(p, q, json);
            case "GET parentdailyactivity": return parentActivities(student, q.get("tarih"));
            case "GET teacherevaluation": return ok(behaviourEvaluations(p, q.get("sinifid")));
            case "POST teacherevaluation": return saveBehaviourEvaluation(p, q, in);
            default: return error(404, "Unknown call " + call);
        }
    }

    // ---- login and profile (N1-N5) ----
    private Answer login(JsonObject in) {
        if (!str(in, "Domain").trim().equalsIgnoreCase(school.Domain)) {
            return refused();
        }
        for (User u : school.Users) {
            if (u.Username.equalsIgnoreCase(str(in, "Username").trim()) && u.Password.equals(str(in, "Password"))) {
                return ok(school.profilesOf(u).stream().map(this::profile).collect(Collectors.toList()));
            }
        }
        return refused();
    }

    private Map<String, Object> profile(Profile p) {
        Student s = p.student;
        return o("TokenID", p.token, "UserType", p.user.UserType, "Domain", school.Domain, "SchoolName", school.SchoolName,
                "UserFullName", s == null ? p.user.AdSoyad : s.AdSoyad,
                "UserMetaData", s == null ? "Öğretmen - " + p.user.Brans : "Veli: " + p.user.AdSoyad + " - " + school.className(s.SinifID),
                "UserIdentifier", s == null ? "_T" + p.user.UserID : "_O" + s.OgrenciID,
                "Class", s == null ? "" : school.className(s.SinifID),
                "ClassIdentifier", s == null ? "" : "_S" + s.SinifID,
                "ParentIdentifier", s == null ? "" : "_V" + p.user.UserID);
    }

    private Answer profileSummary(Profile p) {
        int messages = (int) school.inboxOf(p).stream().filter(e -> e.Status == 0).count();
        int announcements = (int) school.announcementsFor(p).stream().filter(a -> !school.read(a, p)).count();
        int homework = p.student != null
                ? (int) school.homeworkOf(p.student).stream().filter(h -> !h.SeenBy.contains(p.student.OgrenciID)).count()
                : (int) school.homeworkBy(p.user.UserID).stream().filter(h -> h.Evaluated == null).count();
        int evaluations = p.student == null ? 0 : school.evaluationsOf(p.student).size();
        return ok(o("MessageCount", messages, "EvaluationCount", evaluations, "HomeworkCount", homework,
                "AnnouncementCount", announcements));
    }

    /** A plain square in a colour of its own per person (N4, and api 16 with ogrenciid). */
    private Answer photo(String id) {
        return id == null ? error(404, "No student") : new Answer(200, "image/png", png(id));
    }

    private Map<String, Object> studentDetail(Student s) {
        User parent = school.user(s.VeliID);
        int done = 0, notDone = 0;
        for (Homework h : school.homeworkOf(s)) {
            int status = school.status(h, s);
            done += status == 2 ? 1 : 0;
            notDone += status == 0 || status == 5 ? 1 : 0;
        }
        int absent = (int) school.attendanceOf(s).stream().filter(d -> d.Status == 1 || d.Status == 2).count();
        return o("OgrenciID", s.OgrenciID, "OgrenciAdi", s.AdSoyad, "OgrenciNo", s.OgrenciNo,
                "OgrenciSube", school.className(s.SinifID), "Devamsizlik", absent, "OdevYapilan", done,
                "OdevYapilmayan", notDone, "VeliAdi", parent == null ? "" : parent.AdSoyad,
                "VeliTel", parent == null ? "" : parent.Telefon);
    }

    // ---- timetable ----
    private Answer timetable(Profile p, Map<String, String> q) {
        if (q.containsKey("gun")) {
            return ok(lessons(p, (toInt(q.get("gun")) + 6) % 7)); // Gun: 0 Sunday .. 6 Saturday
        }
        List<Object> week = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            week.add(o("DersSaatleri", lessons(p, day)));
        }
        return ok(week);
    }

    private List<Object> lessons(Profile p, int day) {
        List<Course> slots = school.lessons(p, day);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            Course c = slots.get(i);
            User t = c == null ? null : school.user(c.OgretmenID);
            int n = i + 1;
            String hour = school.SchoolHours.stream().filter(h -> h.get("Ders").getAsInt() == n)
                    .map(h -> h.get("DersSaati").getAsString()).findFirst().orElse("");
            list.add(o("OgretmenAdSoyad", t == null ? "" : t.AdSoyad, "OgretmenBrans", t == null ? "" : t.Brans,
                    "Sinif", c == null ? "" : school.className(c.SinifID), "DersAdi", c == null ? "" : c.DersAdi,
                    "DersSaati", i + 1, "Saat", c == null ? "" : hour, "SubeDersID", c == null ? "" : c.SubeVerilenDersID));
        }
        return list;
    }

    // ---- announcements ----
    private List<Announcement> outgoingAnnouncements(Profile p) {
        return school.Announcements.stream().filter(a -> p.user.UserID.equals(a.SenderID))
                .sorted(Comparator.comparing((Announcement a) -> a.Date).reversed()).collect(Collectors.toList());
    }

    private Answer announcements(Profile p, List<Announcement> list, Map<String, String> q) {
        if (!q.containsKey("duyuruid")) {
            return ok(list.stream().map(a -> announcement(a, p)).collect(Collectors.toList()));
        }
        return list.stream().filter(a -> a.AnnouncementId.equals(q.get("duyuruid"))).findFirst()
                .map(a -> ok(announcement(a, p))).orElse(error(404, "No such announcement"));
    }

    private Map<String, Object> announcement(Announcement a, Profile p) {
        return o("AnnouncementId", a.AnnouncementId, "ClassCourseID", a.ClassCourseID == null ? "" : a.ClassCourseID,
                "AnnouncementTitle", a.Title, "AnnouncementDate", f(a.Date, DAY_SECONDS), "AnnouncementDescription", a.Description,
                "AnnouncementAttachment", url(a.Attachment),
                "AnnouncementSource", a.SenderID != null ? school.teacherName(a.SenderID) : a.Source,
                "Date", f(a.Date, DAY), "AnnouncementDateAsDate", f(a.Date, ISO),
                "AnnouncementStatus", school.read(a, p) ? "1" : "0", "AnnouncementType", a.Type,
                "DuyuruEkiAdi", a.Attachment == null ? "" : a.Attachment.Name,
                "DuyuruEkiRelativePath", url(a.Attachment),
                "DuyuruEkiContentType", a.Attachment == null ? "" : a.Attachment.ContentType);
    }

    /** One POST per class course: to the listed students (specific), or to the whole class. */
    private Answer sendAnnouncement(Profile p, JsonObject in) {
        Course c = school.course(str(in, "ClassCourseID"));
        if (c == null || !p.teacher()) {
            return error(404, "No such class course");
        }
        Announcement a = new Announcement();
        a.AnnouncementId = school.newId();
        a.SenderID = p.user.UserID;
        a.ClassCourseID = c.SubeVerilenDersID;
        a.Title = str(in, "AnnouncementTitle");
        a.Description = str(in, "AnnouncementDescription");
        a.Date = LocalDateTime.now();
        a.Students = strings(in, "Ogrenciler");
        List<String> whole = school.studentsOf(List.of(c.SinifID)).stream().map(s -> s.OgrenciID).collect(Collectors.toList());
        a.Type = a.Students.isEmpty() || a.Students.containsAll(whole) ? 0 : 2;
        a.Attachment = attachment(str(in, "DuyuruEkiAdi"), str(in, "DuyuruEkiContentType"), str(in, "DuyuruEkiRelativePath"));
        school.Announcements.add(a);
        return ok(true);
    }

    /** Delete when the query names the announcement (duyuruid), else edit the one the body names. */
    private Answer editAnnouncement(Profile p, Map<String, String> q, JsonObject in) {
        String id = q.containsKey("duyuruid") ? q.get("duyuruid") : str(in, "AnnouncementId");
        Announcement a = outgoingAnnouncements(p).stream().filter(x -> x.AnnouncementId.equals(id)).findFirst().orElse(null);
        if (a == null) {
            return error(404, "No such announcement");
        }
        if (q.containsKey("duyuruid")) {
            school.Announcements.remove(a);
        } else {
            a.Title = str(in, "AnnouncementTitle");
            a.Description = str(in, "AnnouncementDescription");
            a.Attachment = attachment(str(in, "DuyuruEkiAdi"), str(in, "DuyuruEkiContentType"), str(in, "DuyuruEkiRelativePath"));
        }
        return ok(true);
    }

    private Answer markAnnouncementRead(Profile p, String id) {
        for (Announcement a : school.announcementsFor(p)) {
            if (a.AnnouncementId.equals(id)) {
                a.ReadBy.add(p.key());
                return ok(true);
            }
        }
        return ok(false); // the app sends no duyuruid from some screens
    }

    // ---- messages ----
    private Map<String, Object> message(Message m, InboxEntry e) {
        int status = e != null ? e.Status : school.inbox.stream().filter(x -> x.MessageID.equals(m.MessageID))
                .allMatch(x -> x.Status != 0) ? 1 : 0;
        return o("MessageID", m.MessageID, "MessageTitle", m.Title, "MessageContent", m.Content,
                "MessageDate", f(m.Date, DAY_TIME), "MessageDateTime", f(m.Date, ISO_MILLIS),
                "MessageFromID", m.From, "MessageFrom", school.nameOf(m.From), "MessageTo", m.To,
                "MessageBoxID", e == null ? "" : e.MessageBoxID, "MessageStatus", status,
                "MesajEkiAdi", m.Attachment == null ? "" : m.Attachment.Name,
                "MesajEkiContentType", m.Attachment == null ? "" : m.Attachment.ContentType,
                "MesajEkiRelativePath", url(m.Attachment));
    }

    private Answer inbox(Profile p, Map<String, String> q) {
        List<InboxEntry> entries = school.inboxOf(p);
        if (!q.containsKey("mesajkutuid")) {
            return ok(entries.stream().map(e -> message(school.message(e.MessageID), e)).collect(Collectors.toList()));
        }
        return entries.stream().filter(e -> e.MessageBoxID.equals(q.get("mesajkutuid"))).findFirst()
                .map(e -> ok(message(school.message(e.MessageID), e))).orElse(error(404, "No such message"));
    }

    /** A new message or a reply; answers how many inboxes it reached. */
    private int sendMessage(Profile p, JsonObject in) {
        Message m = new Message();
        m.MessageID = school.newId();
        m.From = school.idOf(p);
        m.Title = str(in, "MessageTitle");
        m.Content = str(in, "MessageContent");
        m.To = str(in, "MessageTo");
        m.Date = LocalDateTime.now();
        m.TeacherDestinations = strings(in, "MessageTeacherDestinations");
        m.ParentDestinations = strings(in, "MessageParentDestinations");
        m.Attachment = attachment(str(in, "mesajEkiAdi"), str(in, "mesajEkiContentType"), str(in, "mesajEkiRelativePath"));
        int reached = school.deliver(m, 0);
        if (reached > 0) {
            school.Messages.add(m);
        }
        return reached;
    }

    private Answer deleteSentMessage(Profile p, Map<String, String> q) {
        for (Message m : school.outboxOf(p)) {
            if (m.MessageID.equals(q.get("messageid")) && "2".equals(q.get("operation"))) {
                m.DeletedBySender = true;
                return ok(true);
            }
        }
        return ok(false);
    }

    /** operation: types.MessageStatus code (0 unread, 1 read, 2 deleted). */
    private Answer markMessage(Profile p, Map<String, String> q) {
        if (!q.containsKey("operation")) {
            return error(400, "No operation");
        }
        for (InboxEntry e : school.inboxOf(p)) {
            if (e.MessageBoxID.equals(q.get("messageboxid"))) {
                e.Status = toInt(q.get("operation"));
                return ok(true);
            }
        }
        return ok(false);
    }

    /** Staff a profile can write to: a parent the teachers of the child's class, a teacher the other teachers. */
    private List<Object> destinations(Profile p) {
        List<Object> list = new ArrayList<>();
        for (User u : school.Users) {
            boolean teachesChild = p.student != null && (school.coursesOf(u.UserID).stream().anyMatch(c -> c.SinifID.equals(p.student.SinifID))
                    || u.UserID.equals(school.schoolClass(p.student.SinifID).RehberOgretmenID));
            if (u.UserType == 2 && u != p.user && (p.student == null || teachesChild)) {
                list.add(o("UserID", u.UserID, "UserName", u.AdSoyad, "UserType", u.UserType));
            }
        }
        return list;
    }

    // ---- students ----
    private List<Object> students(List<Student> list) {
        return list.stream().map(s -> o("OgrenciID", s.OgrenciID, "OgrenciNo", s.OgrenciNo, "OgrenciAdiSoyadi", s.AdSoyad))
                .collect(Collectors.toList());
    }

    private List<Student> findStudents(String filter) {
        Locale tr = new Locale("tr");
        String f = filter.trim().toLowerCase(tr);
        return school.Students.stream().filter(s -> !f.isEmpty()
                        && (s.AdSoyad.toLowerCase(tr).contains(f) || String.valueOf(s.OgrenciNo).startsWith(f)))
                .sorted(Comparator.comparingInt(s -> s.OgrenciNo)).collect(Collectors.toList());
    }

    private List<Object> classCourses(Profile p, String type) {
        List<Course> courses;
        if (p.student != null) {
            courses = school.Courses.stream().filter(c -> c.SinifID.equals(p.student.SinifID)).collect(Collectors.toList());
        } else if ("2".equals(type)) { // the courses of the classes the teacher advises
            courses = school.Courses.stream().filter(c -> p.user.UserID.equals(school.schoolClass(c.SinifID).RehberOgretmenID))
                    .collect(Collectors.toList());
        } else {
            courses = school.coursesOf(p.user.UserID);
        }
        return courses.stream().map(c -> o("SubeVerilenDersID", c.SubeVerilenDersID, "SinifID", c.SinifID,
                "SinifSube", school.className(c.SinifID) + " " + c.DersAdi,
                "StudentCount", String.valueOf(school.studentsOf(List.of(c.SinifID)).size()))).collect(Collectors.toList());
    }

    // ---- homework ----
    private Map<String, Object> homework(Homework h, Student s) {
        Course c = school.course(h.ClassCourseID);
        return o("HomeworkId", h.HomeworkId, "HomeworkTitle", c.DersAdi, "HomeworkCourse", c.DersAdi,
                "ClassCourseID", c.SubeVerilenDersID, "ClassCourse", school.className(c.SinifID),
                "HomeworkDescription", h.Description, "HomeworkDueDate", f(h.Due, ISO_MILLIS),
                "HomeworkAssignmentDate", f(h.Assigned, DAY_TIME), "HomeworkEvaluationDate", f(h.Evaluated, DAY_TIME),
                "OdevEkiAdi", h.Attachment == null ? "" : h.Attachment.Name, "OdevEkiRelativePath", url(h.Attachment),
                "OdevEkiContentType", h.Attachment == null ? "" : h.Attachment.ContentType,
                "HomeworkStatus", s != null ? school.status(h, s) : h.Evaluated != null ? 6 : 3,
                "HomeworkState", s == null || h.SeenBy.contains(s.OgrenciID) ? 1 : 0,
                "HomeworkType", h.TypeCode, "HomeworkScope", h.Students.isEmpty() ? 1 : 0);
    }

    /** A student's homework (a parent's child, or the one a teacher names), else the teacher's own. */
    private Answer homework(Profile p, Student student, Map<String, String> q) {
        List<Homework> list = student != null ? school.homeworkOf(student) : school.homeworkBy(p.user.UserID);
        if (!q.containsKey("odevid")) {
            return ok(list.stream().map(h -> homework(h, student)).collect(Collectors.toList()));
        }
        return list.stream().filter(h -> h.HomeworkId.equals(q.get("odevid"))).findFirst()
                .map(h -> ok(homework(h, student))).orElse(error(404, "No such homework"));
    }

    /** One POST per class course (sinifid); ogrenciler narrows it to some students. */
    private Answer addHomework(Profile p, Map<String, String> q, JsonObject in) {
        Course c = school.course(str(in, "ClassCourseID").isEmpty() ? q.get("sinifid") : str(in, "ClassCourseID"));
        if (c == null || !p.teacher()) {
            return error(404, "No such class course");
        }
        Homework h = new Homework();
        h.HomeworkId = school.newId();
        h.ClassCourseID = c.SubeVerilenDersID;
        h.Description = str(in, "HomeworkDescription");
        h.TypeCode = num(in, "HomeworkTypeCode");
        h.Assigned = LocalDateTime.now();
        h.Due = parseDate(str(in, "HomeworkDueDate"));
        h.Students = strings(in, "ogrenciler");
        h.Attachment = attachment(str(in, "odevEkiAdi"), str(in, "odevEkiContentType"), str(in, "odevEkiRelativePath"));
        school.Homework.add(h);
        return ok(true);
    }

    private Answer markHomeworkSeen(Student s, String id) {
        Homework h = school.homework(String.valueOf(id));
        if (h == null || s == null || !school.targetStudents(h).contains(s.OgrenciID)) {
            return ok(false);
        }
        h.SeenBy.add(s.OgrenciID);
        return ok(true);
    }

    private Answer teacherHomework(Profile p, Map<String, String> q) {
        List<Homework> list = school.homeworkBy(p.user.UserID);
        if (!q.containsKey("odevid")) {
            return ok(list.stream().map(h -> homework(h, null)).collect(Collectors.toList()));
        }
        Homework h = list.stream().filter(x -> x.HomeworkId.equals(q.get("odevid"))).findFirst().orElse(null);
        if (h == null) {
            return error(404, "No such homework");
        }
        List<Object> sheet = new ArrayList<>();
        for (String id : school.targetStudents(h)) {
            Student s = school.student(id);
            StudentEvaluation e = h.Evaluations.get(id);
            sheet.add(o("StudentID", s.OgrenciID, "StudentName", s.AdSoyad, "StudentNo", String.valueOf(s.OgrenciNo),
                    "HomeworkEvaluationDescription", e == null ? "" : e.Description, "HomeworkEvaluationStatus", school.status(h, s)));
        }
        String course = school.course(h.ClassCourseID).DersAdi;
        return ok(o("HomeworkId", h.HomeworkId, "HomeworkCourse", course, "HomeworkDescription", h.Description,
                "HomeworkDueDate", f(h.Due, ISO_MILLIS), "HomeworkTitle", course, "ClassHomeworkList", sheet));
    }

    /** The status comes as the enum name (HomeworkEvaluationStatus); the int code beside it is stale for untouched rows. */
    private Answer evaluateHomework(Profile p, JsonObject in) {
        Homework h = school.homeworkBy(p.user.UserID).stream().filter(x -> x.HomeworkId.equals(str(in, "HomeworkId")))
                .findFirst().orElse(null);
        if (h == null) {
            return ok(false);
        }
        for (JsonElement row : in.getAsJsonArray("ClassHomeworkList")) {
            JsonObject r = row.getAsJsonObject();
            if (!school.targetStudents(h).contains(str(r, "StudentID"))) {
                continue;
            }
            StudentEvaluation e = new StudentEvaluation();
            int named = HOMEWORK_STATUS.indexOf(str(r, "HomeworkEvaluationStatus"));
            e.Status = named >= 0 ? named : num(r, "HomeworkEvaluationStatusCode");
            e.Description = str(r, "HomeworkEvaluationDescription");
            h.Evaluations.put(str(r, "StudentID"), e);
        }
        h.Evaluated = LocalDateTime.now();
        return ok(true);
    }

    private Answer editHomework(Profile p, String operation, JsonObject in) {
        Homework h = school.homeworkBy(p.user.UserID).stream().filter(x -> x.HomeworkId.equals(str(in, "HomeworkId")))
                .findFirst().orElse(null);
        if (h == null) {
            return error(404, "No such homework");
        }
        if (operation.equalsIgnoreCase("delete")) {
            school.Homework.remove(h);
            school.HomeworkReplies.removeIf(r -> r.HomeworkId.equals(h.HomeworkId));
        } else if (operation.equalsIgnoreCase("edit")) {
            h.Description = str(in, "HomeworkDescription");
            LocalDateTime due = parseDate(str(in, "HomeworkDueDate"));
            h.Due = due != null ? due : h.Due;
            h.TypeCode = num(in, "HomeworkTypeCode") > 0 ? num(in, "HomeworkTypeCode") : h.TypeCode;
            h.Attachment = attachment(str(in, "odevEkiAdi"), str(in, "odevEkiContentType"), str(in, "odevEkiRelativePath"));
        } else {
            return error(400, "Unknown operation");
        }
        return ok(true);
    }

    /** One student's replies to a homework; a teacher who names no student gets every student's. */
    private Answer replies(Student s, String homeworkId) {
        return ok(school.HomeworkReplies.stream().filter(r -> r.HomeworkId.equals(homeworkId) && (s == null || r.OgrenciID.equals(s.OgrenciID)))
                .sorted(Comparator.comparing((Reply r) -> r.Date))
                .map(r -> o("HomeworkStudentReplyID", r.HomeworkStudentReplyID, "Description", r.Description,
                        "Date", f(r.Date, DAY_TIME), "AttachmentName", r.Attachment == null ? "" : r.Attachment.Name,
                        "AttachmentType", r.Attachment == null ? "" : r.Attachment.ContentType, "AttachmentPath", url(r.Attachment)))
                .collect(Collectors.toList()));
    }

    private Answer addReply(Profile p, JsonObject in) {
        Homework h = school.homework(str(in, "HomeworkID"));
        if (p.student == null || h == null || !school.targetStudents(h).contains(p.student.OgrenciID)) {
            return error(404, "No such homework");
        }
        Reply r = new Reply();
        r.HomeworkStudentReplyID = school.newId();
        r.HomeworkId = h.HomeworkId;
        r.OgrenciID = p.student.OgrenciID;
        r.Description = str(in, "Description");
        r.Date = LocalDateTime.now();
        r.Attachment = attachment(str(in, "AttachmentName"), str(in, "AttachmentType"), str(in, "AttachmentPath"));
        school.HomeworkReplies.add(r);
        return ok(true);
    }

    private Answer deleteReply(Profile p, String id) {
        boolean removed = p.student != null && school.HomeworkReplies.removeIf(r -> r.HomeworkStudentReplyID.equals(id)
                && r.OgrenciID.equals(p.student.OgrenciID));
        return removed ? ok(true) : error(404, "No such reply");
    }

    // ---- attendance ----
    private Map<String, Object> classAttendance(Profile p, Map<String, String> q) {
        List<String> classes = school.classIds(p, q.get("sinifid"));
        int hour = toInt(q.getOrDefault("derssaati", "0"));
        LocalDate today = LocalDate.now();
        List<Object> list = new ArrayList<>();
        for (Student s : school.studentsOf(classes)) {
            boolean absent = school.LessonAttendance.stream().anyMatch(l -> l.OgrenciID.equals(s.OgrenciID)
                    && l.Date.toLocalDate().equals(today) && l.Hour == hour && l.Status == 1);
            list.add(o("OgrenciAdiSoyadi", s.AdSoyad, "OgrenciID", s.OgrenciID, "OgrenciNo", String.valueOf(s.OgrenciNo), "VarMi", !absent));
        }
        LocalDateTime last = classes.stream().map(c -> school.attendanceEntries.get(c + "|" + today + "|" + hour))
                .filter(t -> t != null).max(Comparator.naturalOrder()).orElse(null);
        String sinifId = String.valueOf(q.get("sinifid"));
        return o("SinifID", sinifId, "SubeNo", School.ALL_CLASSES.equals(sinifId) ? "Tüm Sınıflar" : school.className(sinifId),
                "OgretmenID", p.user.UserID, "SonSistemeGirisZamanı", f(last, DAY_SECONDS), "IlkKayitMi", last == null,
                "Students", list);
    }

    /** The body lists the absent students of this lesson today; everybody else of the class(es) is present. */
    private Answer takeAttendance(Profile p, Map<String, String> q, JsonElement body) {
        if (body == null || !body.isJsonArray() || !p.teacher()) {
            return ok(false);
        }
        List<String> classes = school.classIds(p, q.get("sinifid"));
        int hour = toInt(q.getOrDefault("derssaati", "0"));
        LocalDateTime now = LocalDateTime.now();
        List<String> ids = school.studentsOf(classes).stream().map(s -> s.OgrenciID).collect(Collectors.toList());
        school.LessonAttendance.removeIf(l -> ids.contains(l.OgrenciID) && l.Hour == hour && l.Date.toLocalDate().equals(now.toLocalDate()));
        for (JsonElement e : body.getAsJsonArray()) {
            String id = str(e.getAsJsonObject(), "OgrenciID");
            if (ids.contains(id)) {
                LessonAttendance l = new LessonAttendance();
                l.OgrenciID = id;
                l.TeacherID = p.user.UserID;
                l.Date = now;
                l.Hour = hour;
                l.Status = 1;
                school.LessonAttendance.add(l);
            }
        }
        classes.forEach(c -> school.attendanceEntries.put(c + "|" + now.toLocalDate() + "|" + hour, now));
        return ok(true);
    }

    private List<Object> attendance(Student s) {
        return school.attendanceOf(s).stream().map(d -> {
            String hours = school.LessonAttendance.stream().filter(l -> l.OgrenciID.equals(s.OgrenciID)
                    && l.Date.toLocalDate().equals(d.Date.toLocalDate())).map(l -> String.valueOf(l.Hour)).collect(Collectors.joining(","));
            String teacher = school.LessonAttendance.stream().filter(l -> l.OgrenciID.equals(s.OgrenciID)
                    && l.Date.toLocalDate().equals(d.Date.toLocalDate())).map(l -> school.teacherName(l.TeacherID)).findFirst().orElse("");
            return o("AttendanceDate", f(d.Date, DAY), "AttendanceParentNotification", d.ParentNotification,
                    "AttendanceTeacher", teacher, "AttendanceStatus", String.valueOf(d.Status), "AttendanceHour", hours);
        }).collect(Collectors.toList());
    }

    private Answer hourlyAttendance(Student s, String date) {
        LocalDateTime day = parseDate(date);
        if (s == null || day == null) {
            return error(404, "No student or date");
        }
        return ok(school.lessonAttendanceOf(s, day.toLocalDate()).stream().map(l -> o("AttendanceDate", f(l.Date, DAY),
                "AttendanceTeacher", school.teacherName(l.TeacherID), "AttendanceHour", l.Hour, "AttendanceStatus", l.Status))
                .collect(Collectors.toList()));
    }

    // ---- question tracking (weekly) ----
    private static String week(LocalDate monday) {
        return monday.format(DAY) + " - " + monday.plusDays(6).format(DAY);
    }

    private QuestionCount questionCount(String courseId, String studentId, LocalDate monday) {
        return school.QuestionCounts.stream().filter(c -> c.ClassCourseID.equals(courseId) && c.OgrenciID.equals(studentId)
                && School.weekOf(c.Week.toLocalDate()).equals(monday)).findFirst().orElse(null);
    }

    private Answer questionSheet(String courseId) {
        Course c = school.course(String.valueOf(courseId));
        if (c == null) {
            return error(404, "No such class course");
        }
        LocalDate monday = School.weekOf(LocalDate.now());
        List<Object> list = new ArrayList<>();
        for (Student s : school.studentsOf(List.of(c.SinifID))) {
            QuestionCount n = questionCount(c.SubeVerilenDersID, s.OgrenciID, monday);
            list.add(o("SoruTakibiOgrenciID", n == null ? "" : n.SoruTakibiOgrenciID, "OgrenciID", s.OgrenciID,
                    "OgrenciAdSoyad", s.AdSoyad, "OgrenciNo", String.valueOf(s.OgrenciNo),
                    "CozulenSoruSayisi", n == null ? 0 : n.Solved, "HedeflenenSoruSayisi", n == null ? 0 : n.Target));
        }
        return ok(o("Hafta", week(monday), "Ogrenciler", list));
    }

    private Answer saveQuestions(String courseId, JsonElement body) {
        Course c = school.course(String.valueOf(courseId));
        if (c == null || body == null || !body.isJsonArray()) {
            return ok(false);
        }
        LocalDate monday = School.weekOf(LocalDate.now());
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            QuestionCount n = questionCount(c.SubeVerilenDersID, str(r, "OgrenciID"), monday);
            if (n == null) {
                n = new QuestionCount();
                n.SoruTakibiOgrenciID = school.newId();
                n.ClassCourseID = c.SubeVerilenDersID;
                n.OgrenciID = str(r, "OgrenciID");
                n.Week = monday.atStartOfDay();
                school.QuestionCounts.add(n);
            }
            n.Target = num(r, "HedeflenenSoruSayisi");
            n.Solved = num(r, "CozulenSoruSayisi");
        }
        return ok(true);
    }

    private Answer questions(Student s, String courseId) {
        if (s == null) {
            return error(404, "No student");
        }
        return ok(school.QuestionCounts.stream().filter(n -> n.OgrenciID.equals(s.OgrenciID) && n.ClassCourseID.equals(courseId))
                .sorted(Comparator.comparing((QuestionCount n) -> n.Week).reversed())
                .map(n -> o("Hafta", week(School.weekOf(n.Week.toLocalDate())), "HedeflenenSoruSayisi", n.Target,
                        "CozulenSoruSayisi", n.Solved)).collect(Collectors.toList()));
    }

    // ---- read-only records kept as seeded (books, grades, exams, evaluations, tasks) ----
    private JsonObject strip(JsonObject seeded) {
        JsonObject copy = seeded.deepCopy();
        copy.remove("OgrenciID");
        copy.remove("OgretmenID");
        copy.remove("Donem");
        return copy;
    }

    private static List<JsonObject> owned(List<JsonObject> all, String field, String value) {
        return all.stream().filter(x -> str(x, field).equals(value)).collect(Collectors.toList());
    }

    /** The list, or (id given) the record whose field has that id, as an object. */
    private Answer pick(List<JsonObject> list, String id, String field) {
        if (id == null) {
            return ok(list.stream().map(this::strip).collect(Collectors.toList()));
        }
        return list.stream().filter(x -> str(x, field).equals(id)).findFirst().map(x -> ok(strip(x))).orElse(error(404, "Not found"));
    }

    // ---- daily activities ----
    private Answer activities(Profile p, String sinifId) {
        List<String> classes = school.classIds(p, sinifId);
        return ok(school.Activities.stream().filter(a -> a.Classes.stream().anyMatch(classes::contains))
                .map(a -> o("EtkinlikID", a.EtkinlikID, "EtkinlikAdi", a.EtkinlikAdi,
                        "EtkinlikDegiskenleri", String.join(",", a.Options))).collect(Collectors.toList()));
    }

    private Activity activity(String id) {
        return school.Activities.stream().filter(a -> a.EtkinlikID.equals(id)).findFirst().orElse(null);
    }

    private ActivityEntry activityEntry(String activityId, String studentId, LocalDate day) {
        return school.ActivityEntries.stream().filter(e -> e.EtkinlikID.equals(activityId) && e.OgrenciID.equals(studentId)
                && e.Date.toLocalDate().equals(day)).findFirst().orElse(null);
    }

    private Answer activitySheet(Profile p, Map<String, String> q) {
        Activity a = activity(q.get("etkinlikid"));
        LocalDateTime day = parseDate(q.get("tarih"));
        if (a == null || day == null) {
            return error(404, "No such activity or date");
        }
        List<Object> students = new ArrayList<>();
        ActivityEntry last = null;
        for (Student s : school.studentsOf(school.classIds(p, q.get("sinifid")))) {
            ActivityEntry e = activityEntry(a.EtkinlikID, s.OgrenciID, day.toLocalDate());
            last = e != null && (last == null || e.Recorded.isAfter(last.Recorded)) ? e : last;
            students.add(o("OgrenciID", s.OgrenciID, "OgrenciNo", s.OgrenciNo, "OgrenciAdiSoyadi", s.AdSoyad,
                    "DegiskenDegeri", e == null ? "" : e.Option, "Aciklama", e == null ? "" : e.Note));
        }
        return ok(o("Tarih", f(day, DAY), "SinifID", q.get("sinifid"), "EtkinlikID", a.EtkinlikID,
                "OgretmenAdSoyad", school.teacherName(last == null ? p.user.UserID : last.TeacherID),
                "KayitTarihi", last == null ? "" : f(last.Recorded, DAY_TIME), "IlkKayitMi", last == null,
                "EtkinlikDegiskenleri", a.Options, "Ogrenciler", students));
    }

    private Answer saveActivityEntries(Profile p, Map<String, String> q, JsonElement body) {
        Activity a = activity(q.get("etkinlikid"));
        LocalDateTime day = parseDate(q.get("tarih"));
        if (a == null || day == null || body == null || !body.isJsonArray() || !p.teacher()) {
            return error(404, "No such activity or date");
        }
        for (JsonElement x : body.getAsJsonArray()) {
            JsonObject r = x.getAsJsonObject();
            ActivityEntry e = activityEntry(a.EtkinlikID, str(r, "OgrenciID"), day.toLocalDate());
            if (e == null) {
                e = new ActivityEntry();
                e.EtkinlikID = a.EtkinlikID;
                e.OgrenciID = str(r, "OgrenciID");
                e.Date = day;
                school.ActivityEntries.add(e);
            }
            e.Option = str(r, "DegiskenDegeri");
            e.Note = str(r, "Aciklama");
            e.TeacherID = p.user.UserID;
            e.Recorded = LocalDateTime.now();
        }
        return ok(true);
    }

    private Answer parentActivities(Student s, String date) {
        LocalDateTime day = parseDate(date);
        if (s == null || day == null) {
            return error(404, "No student or date");
        }
        List<Object> list = new ArrayList<>();
        for (ActivityEntry e : school.ActivityEntries) {
            Activity a = activity(e.EtkinlikID);
            if (e.OgrenciID.equals(s.OgrenciID) && e.Date.toLocalDate().equals(day.toLocalDate())) {
                list.add(o("Tarih", f(e.Date, DAY), "EtkinlikAdi", a.EtkinlikAdi, "EtkinlikID", a.EtkinlikID,
                        "OgretmenAdSoyad", school.teacherName(e.TeacherID), "KayitTarihi", f(e.Recorded, DAY_TIME),
                        "EtkinlikDegiskenleri", a.Options, "DegiskenDegeri", e.Option, "Aciklama", e.Note));
            }
        }
        return ok(list);
    }

    // ---- behaviour evaluations ----
    private List<Object> behaviourEvaluations(Profile p, String sinifId) {
        List<String> classes = school.classIds(p, sinifId);
        return school.BehaviourEvaluations.stream().filter(b -> b.TeacherID.equals(p.user.UserID) && classes.contains(b.SinifID))
                .sorted(Comparator.comparing((Behaviour b) -> b.Date).reversed()).map(b -> {
                    Student s = school.student(b.OgrenciID);
                    return o("SinifID", b.SinifID, "SinifSube", school.className(b.SinifID), "OgrenciNo", String.valueOf(s.OgrenciNo),
                            "OgrenciAdSoyad", s.AdSoyad, "DegerlendirmeID", b.DegerlendirmeID, "OgrenciID", s.OgrenciID,
                            "Aciklama", b.Aciklama, "VeliGorsunMu", b.VeliGorsunMu, "Tarih", f(b.Date, DAY));
                }).collect(Collectors.toList());
    }

    /** Delete when the query names one (degerlendirmeid); edit when the body does (DegerlendirmeID); else add. */
    private Answer saveBehaviourEvaluation(Profile p, Map<String, String> q, JsonObject in) {
        String id = q.containsKey("degerlendirmeid") ? q.get("degerlendirmeid") : str(in, "DegerlendirmeID");
        Behaviour b = school.BehaviourEvaluations.stream().filter(x -> x.DegerlendirmeID.equals(id)
                && x.TeacherID.equals(p.user.UserID)).findFirst().orElse(null);
        if (q.containsKey("degerlendirmeid")) {
            return b != null && school.BehaviourEvaluations.remove(b) ? ok(true) : ok(false);
        }
        Student s = school.student(str(in, "OgrenciID"));
        if (s == null || !p.teacher() || !id.isEmpty() && b == null) {
            return ok(false);
        }
        if (b == null) {
            b = new Behaviour();
            b.DegerlendirmeID = school.newId();
            b.TeacherID = p.user.UserID;
            school.BehaviourEvaluations.add(b);
        }
        LocalDateTime day = parseDate(str(in, "Tarih"));
        b.OgrenciID = s.OgrenciID;
        b.SinifID = s.SinifID;
        b.Aciklama = str(in, "Aciklama");
        b.VeliGorsunMu = in.has("VeliGorsunMu") && in.get("VeliGorsunMu").getAsBoolean();
        b.Date = day != null ? day : LocalDate.now().atStartOfDay();
        return ok(true);
    }
}
