/*
 * Declares the Retrofit endpoint contracts of the REST API, grouped into nested interfaces by
 * resource, plus the Gson instance used to read and write JSON bodies. Callers pass a nested
 * interface to create() on an adapter from RetrofitObservableInterfacesDefaults, as the ad and
 * movie helpers do. Each method returns an RxJava Maybe or Observable, and the request is sent
 * only on subscription. Most paths carry a {region} segment, and every path starts with "/", so it
 * resolves from the host root of the base URL and drops any path the base URL has.
 */
package tv.daldatro.mobile.b.rest.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import tv.daldatro.mobile.b.rest.models.account.UserInfo;
import tv.daldatro.mobile.b.rest.models.account.UserToken;
import tv.daldatro.mobile.b.rest.models.resources.Categories;
import tv.daldatro.mobile.b.rest.models.resources.ChiliShop;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.rest.models.resources.Config;
import tv.daldatro.mobile.b.rest.models.resources.Gallery;
import tv.daldatro.mobile.b.rest.models.resources.Location;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.models.resources.Person;
import tv.daldatro.mobile.b.rest.models.resources.Promo;
import tv.daldatro.mobile.b.rest.models.resources.Shop;
import tv.daldatro.mobile.b.rest.models.resources.Trailers;
import tv.daldatro.mobile.b.rest.models.resources.UpcomingShow;
import tv.daldatro.mobile.b.rest.models.resources.adv.AdvNative;
import tv.daldatro.mobile.b.rest.models.resources.promostardust.ExternalPromo;
import tv.daldatro.mobile.b.rest.models.resources.promostardust.ExternalPromosRules;
import tv.daldatro.mobile.b.rest.models.resources.promostardust.PromoStardust;

public interface RetrofitObservableInterfaces {

    /**
     * Interface fields are implicitly public static final, so this single Gson backs the converter
     * of every adapter built in the Defaults class. Dates are written with this pattern: date, a
     * literal T, then time to the second, with no zone or fraction.
     */
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    /**
     * The adapter whose client sends the current token; see RetrofitObservableInterfacesDefaults.
     */
    static Retrofit getRetrofitAdapter() {
        // Delegates, so each call builds a new adapter rather than reusing one.
        return RetrofitObservableInterfacesDefaults.getRetrofitAdapter();
    }

    /**
     * Form-encoded POSTs to the token endpoint. The variants differ only in the credentials they
     * send, using the field names of an OAuth 2.0 token request, and grant_type is supplied by the
     * caller.
     */
    interface ClientTokenInterface {

        @FormUrlEncoded
        @POST("/Token")
        Maybe<UserToken> getToken(
            @Field("client_id") String client_id,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType
        );


        /**
         * Sends the user's username and password together with the client credentials.
         */
        @FormUrlEncoded
        @POST("/Token")
        Maybe<UserToken> getToken(
            @Field("username") String username,
            @Field("password") String password,
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret
        );


        /**
         * Exchanges a refresh token for a new UserToken.
         */
        @FormUrlEncoded
        @POST("/Token")
        Maybe<UserToken> getRefreshedToken(
            @Field("refresh_token") String serviceRefreshToken,
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret
        );



    }

    interface PartnerTokenInterface {

        @FormUrlEncoded
        @POST("/tokenpartner")
        Maybe<UserToken> getTokenPartner(
            @Field("partner") String partner,
            @QueryMap Map<String, String> queryMap

        );


    }

    interface AccountInterface {

        /**
         * All parameters other than region travel in the URL query string.
         */
        @GET("/api/v3/{region}/Account/ObtainLocalAccessToken")
        Maybe<UserToken> getLocalAccessToken(
                @Path("region") String region,
                @QueryMap Map<String, String> queryMap
        );

        /**
         * Boolean fields are sent as the text "true" or "false". The raw ResponseBody is handed to
         * the caller, who must close it so the connection is released.
         */
        @FormUrlEncoded
        @POST("/api/v3/{region}/Account/RegisterFull")
        Maybe<ResponseBody> registerFull(
                @Path("region") String region,
                @Field("email") String email,
                @Field("birthDate") String birthDate,
                @Field("gender") String gender,
                @Field("name") String name,
                @Field("surname") String surname,

                @Field("gdprRegistration") boolean gdprRegistration,
                @Field("gdprMarketingByChili") boolean gdprMarketingByChili,
                @Field("gdprThirdParties") boolean gdprThirdParties,
                @Field("gdprProfiling") boolean gdprProfiling

        );


        /**
         * Same fields as registerFull plus the external provider and its access token, and the
         * reply is decoded as a UserToken.
         */
        @FormUrlEncoded
        @POST("/api/v3/{region}/Account/RegisterExternalFull")
        Maybe<UserToken> registerFullExternal(
                @Path("region") String region,
                @Field("email") String email,
                @Field("birthDate") String birthDate,
                @Field("gender") String gender,
                @Field("name") String name,
                @Field("surname") String surname,

                @Field("gdprRegistration") boolean gdprRegistration,
                @Field("gdprMarketingByChili") boolean gdprMarketingByChili,
                @Field("gdprThirdParties") boolean gdprThirdParties,
                @Field("gdprProfiling") boolean gdprProfiling,

                @Field("provider") String provider,
                @Field("externalaccesstoken") String externalaccesstoken

        );


        /**
         * Takes only the region. The client's Authorization header is the only user-specific data
         * the request carries.
         */
        @GET("/api/v3/{region}/Account/UserInfo")
        Maybe<UserInfo> getUserInfo(@Path("region") String region);


        /**
         * Two overloads share this endpoint, and Retrofit picks one by Java signature. This one
         * sends only the four consent flags.
         */
        @FormUrlEncoded
        @POST("/api/v3/{region}/Account/UpdateProfile")
        Maybe<ResponseBody> updateProfile(
                @Path("region") String region,
                @Field("gdprRegistration") boolean gdprRegistration,
                @Field("gdprMarketingByChili") boolean gdprMarketingByChili,
                @Field("gdprThirdParties") boolean gdprThirdParties,
                @Field("gdprProfiling") boolean gdprProfiling

        );


        /**
         * Sends only the personal details, and the reply is decoded into a String by the Gson
         * converter.
         */
        @FormUrlEncoded
        @POST("/api/v3/{region}/Account/UpdateProfile")
        Maybe<String> updateProfile(
                @Path("region") String region,
                @Field("name") String name,
                @Field("surname") String surname,
                @Field("birthDate") String birthDate,
                @Field("gender") String gender
        );



        /**
         * The email goes in the form body, not the URL.
         */
        @FormUrlEncoded
        @POST("/api/v3/{region}/Account/ForgottenPassword")
        Maybe<String> forgotPassword(
                @Path("region") String region,
                @Field("email") String email
        );

    }

    interface CinemasInterface {

        /**
         * Explore and search take free-form query maps whose entries become URL query parameters.
         */
        @GET("/api/v1/{region}/cinemas/explore")
        Maybe<Cinemas> getCinemas(@Path("region") String region,
                                  @QueryMap Map<String, String> queryMap);


        @GET("/api/v1/{region}/cinemas/search")
        Maybe<Cinemas> getCinemasBySearch(@Path("region") String region,
                                          @QueryMap Map<String, String> queryMap);

        /**
         * Returned as an Observable, which for a Retrofit call emits at most one item and then
         * completes.
         */
        @GET("/api/v1/{region}/cinemas/favorites")
        Observable<Cinemas> getCinemasFavorites(@Path("region") String region);
    }

    interface CinemaInterface {


        /**
         * The id is placed into the path, and further filters go in the query map.
         */
        @GET("/api/v1/{region}/cinema/{id}")
        Maybe<Cinema> getCinema(@Path("region") String region,
                                @Path("id") int id, @QueryMap Map<String, String> queryMap);


        /**
         * Marks the cinema as a favourite with an empty PUT. No response body is decoded.
         */
        @PUT("/api/v1/{region}/cinema/{id}/favorite")
        Maybe<Void> addFavoriteCinema(
                @Path("region") String region,
                @Path("id") int id);


        /**
         * Same PUT with extra query parameters. Their Object values are turned into text before
         * they go into the URL.
         */
        @PUT("/api/v1/{region}/cinema/{id}/favorite")
        Maybe<Void> addFavoriteCinema(
                @Path("region") String region,
                @Path("id") int id,
                @QueryMap Map<String, Object> queryMap);

        /**
         * Uses the same path as addFavoriteCinema, with DELETE instead of PUT.
         */
        @DELETE("/api/v1/{region}/cinema/{id}/favorite")
        Maybe<Void> deleteFavoriteCinema(@Path("region") String region,
                                         @Path("id") int id);


        /**
         * The path name "id" binds cinemaId and "idMovie" binds movieid, so the argument order
         * matches the path order.
         */
        @GET("/api/v1/{region}/cinema/{id}/movie/{idMovie}")
        Maybe<Cinema> getCinemaByMovie(
                @Path("region") String region,
                @Path("id") int cinemaId,
                @Path("idMovie") int movieid);


        /**
         * The reply is a JSON array, decoded into a list of shows.
         */
        @GET("/api/v1/{region}/cinema/{id}/upcoming")
        Maybe<List<UpcomingShow>> getCinemaUpcomingShows(
                @Path("region") String region,
                @Path("id") int cinemaId,
                @QueryMap Map<String, String> queryMap);


    }

    interface PromoInterface {

        /**
         * "current" and "all" are literal path segments, while the third method puts a numeric
         * {id} in that same position.
         */
        @GET("/api/v2/{region}/promo/current")
        Maybe<Promo> getPromo(@Path("region") String region,
                              @QueryMap Map<String, String> queryMap);


        @GET("/api/v2/{region}/promo/all")
        Maybe<List<Promo>> getPromos(@Path("region") String region,
                                     @QueryMap Map<String, String> queryMap);

        @GET("/api/v2/{region}/promo/{id}")
        Maybe<Promo> getPromo(@Path("region") String region,
                              @Path("id") int id, @QueryMap Map<String, String> queryMap);
    }

    interface MoviesInterface {

        /**
         * type is URL-encoded as a path value, so a "/" inside it is escaped and does not start a
         * new segment. Values in the Object map are turned into text.
         */
        @GET("/api/v1/{region}/movies/{type}")
        Maybe<Movies> getMovies(@Path("region") String region,
                                @Path("type") String type,
                                @QueryMap Map<String, Object> queryMap);


    }

    interface MovieInterface {

        /**
         * Query-map form of the movie lookup, used by MovieInterfaceDefaults. The overload below
         * hits the same URL without query parameters.
         */
        @GET("/api/v1/{region}/movie/{id}")
        Maybe<Movie> getMovie(
                @Path("region") String region,
                @Path("id") int id,
                @QueryMap Map<String, String> queryMap);

        @GET("/api/v1/{region}/movie/{id}")
        Maybe<Movie> getMovie(
                @Path("region") String region,
                @Path("id") int id);


        /**
         * Shop list for one movie, decoded from a JSON array.
         */
        @GET("/api/v1/{region}/movie/{id}/shop")
        Maybe<List<Shop>> getMovieShop(@Path("region") String region,
                                       @Path("id") int id);


        /**
         * Served from the v2 API, unlike the other movie endpoints.
         */
        @GET("/api/v2/{region}/movie/{id}/chiliShop")
        Maybe<ChiliShop> getChiliShop(@Path("region") String region,
                                      @Path("id") int id);


        /**
         * Trailers for one movie. Only region and id are sent.
         */
        @GET("/api/v1/{region}/movie/{id}/trailers")
        Maybe<Trailers> getMovieTrailers(
                @Path("region") String region,
                @Path("id") int id);


        /**
         * Gallery for one movie. Only region and id are sent.
         */
        @GET("/api/v1/{region}/movie/{id}/gallery")
        Maybe<Gallery> getMovieGallery(
                @Path("region") String region,
                @Path("id") int id);


    }


    interface MovieInterestInterface {


        /**
         * The rating is sent as the text of the double, so 4 goes out as "4.0" and 3.5 as "3.5".
         */
        @FormUrlEncoded
        @PUT("/api/v1/{region}/movie/{id}/vote")
        Maybe<ResponseBody> vote(@Path("region") String region,
                                 @Path("id") int movieId,
                                 @Field("vote") double rating);


        /**
         * Same vote with extra query parameters in the URL, while the rating stays in the form
         * body.
         */
        @FormUrlEncoded
        @PUT("/api/v1/{region}/movie/{id}/vote")
        Maybe<ResponseBody> vote(@Path("region") String region,
                                 @Path("id") int movieId,
                                 @Field("vote") double rating,
                                 @QueryMap Map<String, String> queryMap);


        /**
         * Sends the boolean as "true" or "false" in a form-encoded PUT.
         */
        @FormUrlEncoded
        @PUT("/api/v1/{region}/movie/{id}/interest")
        Maybe<ResponseBody> interest(@Path("region") String region,
                                     @Path("id") int movieId,
                                     @Field("interest") boolean interest);


        /**
         * Uses the same path as interest, with DELETE and no body.
         */
        @DELETE("/api/v1/{region}/movie/{id}/interest")
        Maybe<ResponseBody> deleteInterest(@Path("region") String region,
                                           @Path("id") int movieId);

    }

    interface PeopleInterface {

        /**
         * Search terms travel only in the query map, and the reply is a JSON array of people.
         */
        @GET("/api/v1/{region}/people/search")
        Maybe<List<Person>> searchPeople(@Path("region") String region,
                                         @QueryMap Map<String, String> query);
    }

    interface UserInterface {

        /**
         * Configuration is fetched per region, with options in the query map.
         */
        @GET("/api/v1/{region}/user/config")
        Maybe<Config> getUserConfig(
                @Path("region") String region,
                @QueryMap Map<String, String> queryMap);


    }

    interface GeolocationInterface {

        /**
         * Location search by query map, returning a JSON array.
         */
        @GET("/api/v1/{region}/geolocation/search")
        Maybe<List<Location>> searchGeolocation(
                @Path("region") String region,
                @QueryMap Map<String, String> query);

    }

    interface RealUrlInterface {

        /**
         * The reply is decoded into a String by the Gson converter.
         */
        @GET("/api/v1/{region}/realurl")
        Maybe<String> getRealUrl(
                @Path("region") String region,
                @QueryMap Map<String, String> query);

    }

    interface CategoriesInterface {

        /**
         * Only the region is sent.
         */
        @GET("/api/v1/{region}/categories")
        Maybe<Categories> getCategories(
                @Path("region") String region);
    }

    interface PromoStardustInterface {

        /**
         * The list call takes a query map, while the rules and single-promo calls take only path
         * values.
         */
        @GET("/api/v1/{region}/adv/external_promos")
        Maybe<PromoStardust> getExternalPromos(
                @Path("region") String region,
                @QueryMap Map<String, String> query);

        @GET("/api/v1/{region}/adv/external_promos_rules")
        Maybe<ExternalPromosRules> getExternalPromoRules(
                @Path("region") String region);

        @GET("/api/v1/{region}/adv/external_promo/{id}")
        Maybe<ExternalPromo> getExternalPromo(
                @Path("region") String region,
                @Path("id") int id);

    }

    interface AdvInterface {

        /**
         * Called by AdvInterfaceDefaults with "key" and optional "code" entries.
         */
        @GET("/api/v1/{region}/adv/native")
        Maybe<AdvNative> getAdvNative(
                @Path("region") String region,
                @QueryMap Map<String, String> query);

    }
}
