// Stands in for the school's API server: its in-memory data, loaded from seed.json, and the rules of who sees what.
package stubs.school;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stands in for the school's data behind its API server: seed.json in memory (loaded with Gson), changed by the
 * app's writes. Dates in the seed are "<days from today> [HH:mm]", e.g. "-3 09:15", so the data stays current.
 */
class School {
    static final String ALL_CLASSES = "1881"; // the app's synthetic "all classes" entry

    // ---- the seed ----
    String Domain, SchoolName;
    List<JsonObject> SchoolHours;
    List<User> Users;
    List<SchoolClass> Classes;
    List<Student> Students;
    List<Course> Courses;
    Map<String, List<String>> Timetable; // SinifID -> Monday..Sunday, course ids by lesson hour ("-" = free)
    List<Homework> Homework;
    List<Reply> HomeworkReplies;
    List<Announcement> Announcements;
    List<Message> Messages;
    List<DayAttendance> Attendance;
    List<LessonAttendance> LessonAttendance;
    List<QuestionCount> QuestionCounts;
    List<Activity> Activities;
    List<ActivityEntry> ActivityEntries;
    List<Behaviour> BehaviourEvaluations;
    List<JsonObject> Exams, CourseGrades, Evaluations, Books, Tasks, FavoriteLinks;

    // ---- what the server keeps beside the seed ----
    transient List<InboxEntry> inbox = new ArrayList<>();
    transient Map<String, Profile> profiles = new LinkedHashMap<>(); // by token
    transient Map<String, LocalDateTime> attendanceEntries = new LinkedHashMap<>(); // "SinifID|date|hour"
    transient int seq = 20000;
    transient List<String> appUsage = new ArrayList<>(); // usernames whose app sent the usage ping (api 1)

    static class User { String UserID, Username, Password, AdSoyad, Brans = "", Telefon = ""; int UserType; }
    static class SchoolClass { String SinifID, SubeNo, RehberOgretmenID; }
    static class Student { String OgrenciID, AdSoyad, SinifID, VeliID; int OgrenciNo; }
    static class Course { String SubeVerilenDersID, SinifID, DersAdi, OgretmenID; }
    static class Attachment { String Name, ContentType, Path; }
    static class StudentEvaluation { int Status; String Description = ""; }
    static class Homework {
        String HomeworkId, ClassCourseID, Description;
        int TypeCode;
        LocalDateTime Assigned, Due, Evaluated;
        List<String> Students = new ArrayList<>(); // empty: the whole class
        Attachment Attachment;
        Map<String, StudentEvaluation> Evaluations = new LinkedHashMap<>();
        Set<String> SeenBy = new HashSet<>();
    }
    static class Reply { String HomeworkStudentReplyID, HomeworkId, OgrenciID, Description; LocalDateTime Date; Attachment Attachment; }
    static class Announcement {
        String AnnouncementId, Title, Description, Source, SenderID, ClassCourseID;
        int Type; // types.AnnouncementType: 0 class, 1 school, 2 specific
        LocalDateTime Date;
        List<String> Students = new ArrayList<>();
        boolean ForTeachers, Read; // Read: read by everyone it reaches (seed)
        Attachment Attachment;
        Set<String> ReadBy = new HashSet<>();
    }
    static class Message {
        String MessageID, From, Title, Content, To; // From: a teacher's UserID or, for a parent, the child's OgrenciID
        LocalDateTime Date;
        List<String> TeacherDestinations = new ArrayList<>(), ParentDestinations = new ArrayList<>();
        Attachment Attachment;
        boolean Read, DeletedBySender;
    }
    static class InboxEntry { String MessageBoxID, MessageID, Owner; int Status; }
    static class DayAttendance { String OgrenciID, ParentNotification = ""; LocalDateTime Date; int Status; }
    static class LessonAttendance { String OgrenciID, TeacherID; LocalDateTime Date; int Hour, Status; }
    static class QuestionCount { String SoruTakibiOgrenciID, ClassCourseID, OgrenciID; LocalDateTime Week; int Target, Solved; }
    static class Activity { String EtkinlikID, EtkinlikAdi; List<String> Options, Classes; }
    static class ActivityEntry { String EtkinlikID, OgrenciID, Option, Note = "", TeacherID; LocalDateTime Date, Recorded; }
    static class Behaviour { String DegerlendirmeID, TeacherID, SinifID, OgrenciID, Aciklama; boolean VeliGorsunMu; LocalDateTime Date; }

    /** One login profile: a teacher, or a parent bound to one child. */
    static class Profile {
        String token = UUID.randomUUID().toString();
        User user;
        Student student;

        boolean teacher() { return user.UserType == 2; }
        String key() { return user.UserID + "/" + (student == null ? "" : student.OgrenciID); }
    }

    static School load(Reader seed) {
        School s = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new RelativeDate()).create()
                .fromJson(seed, School.class);
        for (User u : s.Users) {
            if (u.UserType == 2) {
                s.addProfile(u, null);
            }
            for (Student st : s.Students) {
                if (u.UserType == 1 && u.UserID.equals(st.VeliID)) {
                    s.addProfile(u, st);
                }
            }
        }
        for (Message m : s.Messages) {
            s.deliver(m, m.Read ? 1 : 0);
        }
        for (JsonObject exam : s.Exams) {
            int d = 0, y = 0, b = 0;
            for (com.google.gson.JsonElement e : exam.getAsJsonArray("BransDegerlendirmeler")) {
                JsonObject br = e.getAsJsonObject();
                int bd = br.get("D").getAsInt(), by = br.get("Y").getAsInt(), bb = br.get("B").getAsInt();
                br.addProperty("SoruSayisi", bd + by + bb);
                br.addProperty("Net", net(bd, by));
                d += bd;
                y += by;
                b += bb;
            }
            exam.addProperty("ToplamDogru", d);
            exam.addProperty("ToplamYanlis", y);
            exam.addProperty("ToplamBos", b);
            exam.addProperty("ToplamNet", net(d, y));
        }
        return s;
    }

    private static double net(int right, int wrong) {
        return right - wrong / 4.0;
    }

    private void addProfile(User u, Student st) {
        Profile p = new Profile();
        p.user = u;
        p.student = st;
        profiles.put(p.token, p);
    }

    String newId() {
        return String.valueOf(++seq);
    }

    // ---- look-ups ----
    User user(String id) { return Users.stream().filter(u -> u.UserID.equals(id)).findFirst().orElse(null); }
    Student student(String id) { return Students.stream().filter(s -> s.OgrenciID.equals(id)).findFirst().orElse(null); }
    SchoolClass schoolClass(String id) { return Classes.stream().filter(c -> c.SinifID.equals(id)).findFirst().orElse(null); }
    Course course(String id) { return Courses.stream().filter(c -> c.SubeVerilenDersID.equals(id)).findFirst().orElse(null); }
    Homework homework(String id) { return Homework.stream().filter(h -> h.HomeworkId.equals(id)).findFirst().orElse(null); }
    String className(String sinifId) { SchoolClass c = schoolClass(sinifId); return c == null ? "" : c.SubeNo; }
    String teacherName(String userId) { User u = user(userId); return u == null ? "" : u.AdSoyad; }

    List<Profile> profilesOf(User u) {
        return profiles.values().stream().filter(p -> p.user == u).collect(Collectors.toList());
    }

    List<Student> studentsOf(List<String> classIds) {
        return Students.stream().filter(s -> classIds.contains(s.SinifID))
                .sorted(Comparator.comparing((Student s) -> s.SinifID).thenComparingInt(s -> s.OgrenciNo))
                .collect(Collectors.toList());
    }

    List<Course> coursesOf(String teacherId) {
        return Courses.stream().filter(c -> c.OgretmenID.equals(teacherId)).collect(Collectors.toList());
    }

    /** The classes a profile works with: a teacher's (taught or advised) classes, a parent's child's class. */
    List<SchoolClass> classesOf(Profile p) {
        if (p.student != null) {
            return List.of(schoolClass(p.student.SinifID));
        }
        Set<String> ids = coursesOf(p.user.UserID).stream().map(c -> c.SinifID).collect(Collectors.toSet());
        return Classes.stream().filter(c -> ids.contains(c.SinifID) || p.user.UserID.equals(c.RehberOgretmenID))
                .collect(Collectors.toList());
    }

    List<String> classIds(Profile p, String sinifId) {
        if (ALL_CLASSES.equals(sinifId)) {
            return classesOf(p).stream().map(c -> c.SinifID).collect(Collectors.toList());
        }
        return List.of(String.valueOf(sinifId));
    }

    /** The lessons of one day (0 = Monday) of a parent's child or a teacher, by hour from 1; null where free. */
    List<Course> lessons(Profile p, int day) {
        return p.student != null ? lessons(p.student.SinifID, null, day) : lessons(null, p.user.UserID, day);
    }

    List<Course> lessons(String sinifId, String teacherId, int day) {
        List<Course> slots = new ArrayList<>();
        Timetable.forEach((cls, week) -> {
            String[] ids = week.get(day).trim().split("\\s+");
            for (int i = 0; i < ids.length; i++) {
                Course c = course(ids[i]);
                if (c != null && (sinifId == null || sinifId.equals(cls)) && (teacherId == null || teacherId.equals(c.OgretmenID))) {
                    while (slots.size() <= i) {
                        slots.add(null);
                    }
                    if (slots.get(i) == null) {
                        slots.set(i, c);
                    }
                }
            }
        });
        return slots;
    }

    // ---- homework ----
    List<String> targetStudents(Homework h) {
        if (!h.Students.isEmpty()) {
            return h.Students;
        }
        return studentsOf(List.of(course(h.ClassCourseID).SinifID)).stream().map(s -> s.OgrenciID).collect(Collectors.toList());
    }

    List<Homework> homeworkOf(Student s) {
        return Homework.stream().filter(h -> targetStudents(h).contains(s.OgrenciID))
                .sorted(Comparator.comparing((Homework h) -> h.Assigned).reversed()).collect(Collectors.toList());
    }

    List<Homework> homeworkBy(String teacherId) {
        return Homework.stream().filter(h -> course(h.ClassCourseID).OgretmenID.equals(teacherId))
                .sorted(Comparator.comparing((Homework h) -> h.Assigned).reversed()).collect(Collectors.toList());
    }

    /** types.HomeworkStatus of one student's homework; 3 (not evaluated) until the teacher evaluates it. */
    int status(Homework h, Student s) {
        StudentEvaluation e = h.Evaluations.get(s.OgrenciID);
        return e == null ? 3 : e.Status;
    }

    // ---- announcements ----
    String announcementClass(Announcement a) {
        Course c = a.ClassCourseID == null ? null : course(a.ClassCourseID);
        return c == null ? null : c.SinifID;
    }

    /** The announcements that reach a profile: parents get school, class and specific ones; teachers theirs. */
    List<Announcement> announcementsFor(Profile p) {
        return Announcements.stream().filter(a -> p.student == null ? a.ForTeachers : !a.ForTeachers && (a.Type == 1
                        || a.Type == 0 && p.student.SinifID.equals(announcementClass(a))
                        || a.Type == 2 && a.Students.contains(p.student.OgrenciID)))
                .sorted(Comparator.comparing((Announcement a) -> a.Date).reversed()).collect(Collectors.toList());
    }

    boolean read(Announcement a, Profile p) {
        return a.Read || a.ReadBy.contains(p.key());
    }

    // ---- messages ----
    /** The id others know a profile by (MessageFromID, photos): a teacher's UserID, a parent profile's child's OgrenciID. */
    String idOf(Profile p) {
        return p.student == null ? p.user.UserID : p.student.OgrenciID;
    }

    /** The profile key behind a message id: a teacher's UserID, or a student's OgrenciID meaning that child's parent. */
    String keyOf(String id) {
        User u = user(id);
        if (u != null && u.UserType == 2) {
            return u.UserID + "/";
        }
        Student s = student(id);
        return s == null || s.VeliID == null ? null : s.VeliID + "/" + s.OgrenciID;
    }

    String nameOf(String id) {
        User u = user(id);
        if (u != null) {
            return u.AdSoyad;
        }
        Student s = student(id);
        if (s == null) {
            return "";
        }
        User parent = user(s.VeliID);
        return (parent == null ? "" : parent.AdSoyad + " ") + "(" + s.AdSoyad + " Velisi)";
    }

    /** Puts a message into the inboxes of its teacher destinations (by UserID) and parent destinations (by OgrenciID). */
    int deliver(Message m, int status) {
        Set<String> owners = new LinkedHashSet<>();
        List<String> names = new ArrayList<>();
        for (String id : m.TeacherDestinations) {
            User u = user(id);
            if (u != null && u.UserType == 2 && owners.add(keyOf(id))) {
                names.add(u.AdSoyad);
            }
        }
        for (String id : m.ParentDestinations) {
            Student s = student(id);
            if (s != null && keyOf(id) != null && owners.add(keyOf(id))) {
                names.add(nameOf(id));
            }
        }
        for (String owner : owners) {
            InboxEntry e = new InboxEntry();
            e.MessageBoxID = newId();
            e.MessageID = m.MessageID;
            e.Owner = owner;
            e.Status = status;
            inbox.add(e);
        }
        if (m.To == null || m.To.isEmpty()) {
            m.To = names.stream().map(n -> n + "; ").collect(Collectors.joining());
        }
        return owners.size();
    }

    Message message(String id) { return Messages.stream().filter(m -> m.MessageID.equals(id)).findFirst().orElse(null); }

    List<InboxEntry> inboxOf(Profile p) {
        return inbox.stream().filter(e -> e.Owner.equals(p.key()) && e.Status != 2)
                .sorted(Comparator.comparing((InboxEntry e) -> message(e.MessageID).Date).reversed()).collect(Collectors.toList());
    }

    List<Message> outboxOf(Profile p) {
        return Messages.stream().filter(m -> p.key().equals(keyOf(m.From)) && !m.DeletedBySender)
                .sorted(Comparator.comparing((Message m) -> m.Date).reversed()).collect(Collectors.toList());
    }

    // ---- attendance ----
    /** One row per day with an absence: the seeded day records, and days that only have lesson records. */
    List<DayAttendance> attendanceOf(Student s) {
        List<DayAttendance> days = Attendance.stream().filter(a -> a.OgrenciID.equals(s.OgrenciID)).collect(Collectors.toList());
        Map<LocalDate, List<LessonAttendance>> byDay = new LinkedHashMap<>();
        for (LessonAttendance l : LessonAttendance) {
            if (l.OgrenciID.equals(s.OgrenciID) && l.Status != 0
                    && days.stream().noneMatch(d -> d.Date.toLocalDate().equals(l.Date.toLocalDate()))) {
                byDay.computeIfAbsent(l.Date.toLocalDate(), k -> new ArrayList<>()).add(l);
            }
        }
        byDay.forEach((day, records) -> {
            DayAttendance d = new DayAttendance();
            d.OgrenciID = s.OgrenciID;
            d.Date = day.atStartOfDay();
            long absent = records.stream().filter(r -> r.Status == 1).count();
            long lessons = lessons(s.SinifID, null, day.getDayOfWeek().getValue() - 1).stream().filter(c -> c != null).count();
            d.Status = absent == 0 ? records.get(0).Status : absent >= lessons ? 1 : 2;
            days.add(d);
        });
        days.sort(Comparator.comparing((DayAttendance d) -> d.Date).reversed());
        return days;
    }

    /** A student's lesson records of one day; a whole-day record counts for every lesson of that day. */
    List<LessonAttendance> lessonAttendanceOf(Student s, LocalDate day) {
        List<LessonAttendance> list = LessonAttendance.stream()
                .filter(l -> l.OgrenciID.equals(s.OgrenciID) && l.Date.toLocalDate().equals(day)).collect(Collectors.toList());
        for (DayAttendance d : Attendance) {
            if (list.isEmpty() && d.OgrenciID.equals(s.OgrenciID) && d.Date.toLocalDate().equals(day)) {
                List<Course> lessons = lessons(s.SinifID, null, day.getDayOfWeek().getValue() - 1);
                for (int i = 0; i < lessons.size(); i++) {
                    if (lessons.get(i) != null) {
                        LessonAttendance l = new LessonAttendance();
                        l.OgrenciID = s.OgrenciID;
                        l.TeacherID = lessons.get(i).OgretmenID;
                        l.Date = d.Date;
                        l.Hour = i + 1;
                        l.Status = d.Status;
                        list.add(l);
                    }
                }
            }
        }
        list.sort(Comparator.comparingInt(l -> l.Hour));
        return list;
    }

    // ---- evaluations: the seeded ones plus behaviour evaluations the teacher lets parents see (type 9) ----
    List<JsonObject> evaluationsOf(Student s) {
        List<JsonObject> list = Evaluations.stream().filter(e -> e.get("OgrenciID").getAsString().equals(s.OgrenciID))
                .collect(Collectors.toList());
        for (Behaviour b : BehaviourEvaluations) {
            if (b.OgrenciID.equals(s.OgrenciID) && b.VeliGorsunMu) {
                JsonObject e = new JsonObject();
                e.addProperty("DegerlendirmeID", b.DegerlendirmeID);
                e.addProperty("EvaluationType", 9);
                e.addProperty("EvaluationSource", teacherName(b.TeacherID));
                e.addProperty("EvaluationDescription", b.Aciklama);
                e.addProperty("EvaluationDate", b.Date.format(SchoolServer.DAY));
                list.add(e);
            }
        }
        return list;
    }

    static LocalDate weekOf(LocalDate day) {
        return day.with(DayOfWeek.MONDAY);
    }

    /** Reads the seed's dates: "<days from today> [HH:mm]". */
    static class RelativeDate extends TypeAdapter<LocalDateTime> {
        @Override
        public LocalDateTime read(JsonReader in) throws IOException {
            String[] parts = in.nextString().trim().split("\\s+");
            LocalDate day = LocalDate.now().plusDays(Integer.parseInt(parts[0].replace("+", "")));
            return day.atTime(parts.length > 1 ? LocalTime.parse(parts[1]) : LocalTime.MIDNIGHT);
        }

        @Override
        public void write(JsonWriter out, LocalDateTime value) {
            throw new UnsupportedOperationException();
        }
    }
}
