package com.dallaria.tus.util;

import com.dallaria.tus.model.Konu;
import com.dallaria.tus.model.Spot;
import com.dallaria.tus.model.TUSSoru;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * The TUS API; each call carries the user's id token, without which the API refuses it.
 */
public interface TUSService {

    @GET("subjects/{key}")
    Call<List<Konu>> getSubjects(@Path("key") String key, @Header("Authorization") String idToken);

    @GET("questions/{key}")
    Call<List<TUSSoru>> getQuestions(@Path("key") String key, @Header("Authorization") String idToken);

    @GET("spots/{subjectId}")
    Call<List<Spot>> getSpots(@Path("subjectId") String subjectId, @Header("Authorization") String idToken);
}
