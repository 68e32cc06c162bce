/*
 * Retrofit endpoint declarations, each returning a Call that must be executed or enqueued to send
 * the request. Nearly every method passes the session token as the tokenid query parameter. Other
 * identifiers and dates travel as query strings, and model objects travel as JSON bodies. Several
 * paths are shared, so the query set or the body is what selects the server action.
 */
package com.garvotec.edumobil.retrofit;

import com.garvotec.edumobil.model.ActivityAddModel;
import com.garvotec.edumobil.model.AddEvaluationRequest;
import com.garvotec.edumobil.model.AddNewReplyRequestModel;
import com.garvotec.edumobil.model.DersApiModel;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.model.HomeworkReplyResultModel;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.model.ParentDailyActivityDetail;
import com.garvotec.edumobil.model.StudentModel;
import com.garvotec.edumobil.model.TeacherDailyActivity;
import com.garvotec.edumobil.model.TeacherDailyActivityDetail;
import com.garvotec.edumobil.model.TeacherEvaluationModel;
import com.garvotec.edumobil.model.WeeklyTimeModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetroInterface {

    /**
     * Same path as getTeacherDailyActivityDetail; sending only sinifid here returns the activity
     * list rather than a single detail.
     */
    @GET("/api/TeacherDailyActivity")
    Call<ArrayList<TeacherDailyActivity>> getTeacherDailyActivities(@Query("tokenid") String tokenId, @Query("sinifid") String sinifId);

    /**
     * Posts the per-student times for one class, date and activity. The Object result means the
     * response body is parsed without a specific model.
     */
    @Headers("Accept: application/json")
    @POST("/api/TeacherDailyActivity")
    Call<Object> addActivity(@Query("tokenid") String tokenId, @Query("sinifid") String sinifid, @Query("tarih") String tarih, @Query("etkinlikid") String etkinlikId, @Body List<ActivityAddModel> personalTime);

    /**
     * Adding tarih and etkinlikid to the list query narrows the result to a single detail object.
     */
    @GET("/api/TeacherDailyActivity")
    Call<TeacherDailyActivityDetail> getTeacherDailyActivityDetail(@Query("tokenid") String tokenId, @Query("sinifid") String sinifId, @Query("tarih") String tarih,@Query("etkinlikid") String etkinlikId);

    /**
     * Parent-side activities for one date, keyed only by token and tarih.
     */
    @GET("/api/ParentDailyActivity")
    Call<ArrayList<ParentDailyActivityDetail>> getParentDailyActivity(@Query("tokenid") String tokenId, @Query("tarih") String tarih);

    @GET("/api/TimeTable")
    Call<ArrayList<WeeklyTimeModel>> GetWeeklyTime(@Query("tokenid") String tokenID);

    @GET("/api/SchoolHours")
    Call<ArrayList<DersApiModel>> GetClassHour(@Query("tokenid") String tokenID);

    @GET("/api/studentlist")
    Call<ArrayList<StudentModel>> GetStudents(@Query("tokenid") String tokenID, @Query("sinifid") String sinifID);

    /////TEACHER HOMEWORK
    @POST("api/homeworkoperation")
    Call<Boolean> TeacherHomeWorkEdit(@Query("tokenid") String tokenid, @Query("operation") String operation, @Body Homework homework);

    //TEACHER ANNOUNCEMENT

    @POST("/api/TeacherAnnouncement/Post")
    Call<Boolean> setTeacherAnnouncementRead(@Query("tokenid") String tokenid, @Query("duyuruid") String duyuruid);

    /**
     * Marks a general announcement read; the teacher variant above uses a separate path with the
     * same parameters.
     */
    @POST("/api/Announcement/Post")
    Call<Boolean> setAnnouncementRead(@Query("tokenid") String tokenid, @Query("duyuruid") String duyuruid);

    /**
     * Marks a homework as read for a specific student, with both odevid and ogrenciid required.
     */
    @POST("/api/Homework/Post")
    Call<Boolean> setVeliodevOkundu(@Query("tokenid") String tokenid, @Query("odevid") String odevid , @Query("ogrenciid") String ogrenciid);
    //Teacher studentReply
    @GET("/api/HomeworkStudentReply")
    Call<ArrayList<HomeworkReplyResultModel>> GetHomeworkReplyTeacherList(@Query("tokenid") String tokenId, @Query("odevid") String odevid, @Query("ogrenciid") String ogrenciid );

    /**
     * Same path as GetHomeworkReplyTeacherList, minus the ogrenciid filter.
     */
    @GET("/api/HomeworkStudentReply")
    Call<ArrayList<HomeworkReplyResultModel>> GetHomeworkReplyList(@Query("tokenid") String tokenId, @Query("odevid") String odevid );

    /**
     * Adding a reply and deleting one share this POST path; this one carries a JSON body.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("/api/HomeworkStudentReply")
    Call<Boolean> addHomeworkReply(@Query("tokenid") String tokenid, @Body AddNewReplyRequestModel request);

    /**
     * Deletion is told apart from adding by the odevyanitid query parameter instead of a body.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("/api/HomeworkStudentReply")
    Call<Object> DeleteHomeworkReply(@Query("tokenid") String tokenid, @Query("odevyanitid") String odevyanitid );

    /**
     * TeacherEvaluation follows the same pattern: a JSON body adds an evaluation, while a
     * degerlendirmeid query deletes one.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("/api/TeacherEvaluation")
    Call<Boolean> AddTeacherEvaluation(@Query("tokenid") String tokenid, @Body AddEvaluationRequest request);

    @GET("/api/TeacherEvaluation")
    Call<ArrayList<TeacherEvaluationModel>> GetTeacherEvaluationList(@Query("tokenid") String tokenId, @Query("sinifid") String sinifid );

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("/api/TeacherEvaluation")
    Call<Boolean> DeleteTeacherEvaluation(@Query("tokenid") String tokenid, @Query("degerlendirmeid") String degerlendirmeid );

    /**
     * Paths without a leading slash, like this one, resolve against the base URL's path, while
     * slash-prefixed paths resolve from the host root.
     */
    @POST("api/MessageReply")
    Call<Boolean> MessageReply(@Query("tokenid") String tokenid, @Body MessageModel model);


}
