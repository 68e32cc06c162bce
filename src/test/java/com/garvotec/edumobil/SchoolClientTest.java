package com.garvotec.edumobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvotec.edumobil.model.AddEvaluationRequest;
import com.garvotec.edumobil.model.DersSaatleri;
import com.garvotec.edumobil.model.StudentModel;
import com.garvotec.edumobil.model.WeeklyTimeModel;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's Retrofit client against the school's stand-in: the seeded data arrives, a write shows in a later read. */
public class SchoolClientTest extends AppTestCase {

    @Test
    public void retrofitClientReadsTheSeedAndItsOwnWrite() throws Exception {
        logIn("ayse.yilmaz", "ogretmen1");
        String token = CustomApplication.getAccessToken();
        RetroInterface api = RetroClient.getClient().create(RetroInterface.class);

        List<String> names = new ArrayList<>();
        for (StudentModel student : api.GetStudents(token, "11").execute().body()) {
            names.add(student.getOgrenciAdiSoyadi());
        }
        assertEquals(Arrays.asList("Elif Demir", "Can Çelik", "Mert Aydın"), names);

        ArrayList<WeeklyTimeModel> week = api.GetWeeklyTime(token).execute().body();
        assertEquals(7, week.size());
        DersSaatleri mondayFirst = week.get(0).getDersSaatleri().get(0);
        assertEquals("5-A Matematik", mondayFirst.getSinif() + " " + mondayFirst.getDersAdi());

        AddEvaluationRequest evaluation = new AddEvaluationRequest();
        evaluation.setOgrenciID("4004");
        evaluation.setAciklama("Derse hazırlıklı geldi.");
        evaluation.setVeliGorsunMu(true);
        assertTrue(api.AddTeacherEvaluation(token, evaluation).execute().body());
        assertTrue(api.GetTeacherEvaluationList(token, "11").execute().body().stream().anyMatch(e ->
                "Mert Aydın".equals(e.getOgrenciAdSoyad()) && "Derse hazırlıklı geldi.".equals(e.getAciklama())));
    }
}
