/*
 * Declares, as nested interfaces, the Retrofit 1 endpoints called through RoboSpice.
 * DaldatroRetrofitSpiceService registers every nested interface by reflection, so declaring one
 * here is enough to make it usable. Each method is synchronous and returns the parsed body, which
 * fits RoboSpice running requests on its own worker threads. Every path starts with "/" and is
 * appended to the base URL, whose trailing slash the service removes. {region} is filled from the
 * region argument on every call.
 */
package tv.daldatro.mobile.b.rest.network;

import java.util.Map;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;

import tv.daldatro.mobile.b.rest.models.resources.Categories;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.rest.models.resources.Gallery;
import tv.daldatro.mobile.b.rest.models.resources.Locations;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.models.resources.Persons;
import tv.daldatro.mobile.b.rest.models.resources.Promo;
import tv.daldatro.mobile.b.rest.models.resources.Promos;
import tv.daldatro.mobile.b.rest.models.resources.Shops;
import tv.daldatro.mobile.b.rest.models.resources.Trailers;

/**
 * Retrofit 1 interfaces of the RoboSpice requests (DaldatroRetrofitSpiceService runs them), on the
 * same API as RetrofitObservableInterfaces. A null @QueryMap, or a null value in it, is left out.
 */
public interface RetrofitInterfaces {

    interface CategoriesInterface {
        @GET("/api/v1/{region}/categories")
        Categories categories(@Path("region") String region);
    }

    interface CinemaInterface {
        @GET("/api/v1/{region}/cinema/{id}")
        Cinema cinema(@Path("region") String region, @Path("id") int id, @QueryMap Map<String, String> options);
    }

    interface CinemasInterface {
        /**
         * The three cinema lists differ only in the last path segment; every filter travels in the
         * options map as query parameters.
         */
        @GET("/api/v1/{region}/cinemas/explore")
        Cinemas explore(@Path("region") String region, @QueryMap Map<String, String> options);

        @GET("/api/v1/{region}/cinemas/search")
        Cinemas search(@Path("region") String region, @QueryMap Map<String, String> options);

        @GET("/api/v1/{region}/cinemas/favorites")
        Cinemas favorites(@Path("region") String region, @QueryMap Map<String, String> options);
    }

    interface LocationsInterface {
        @GET("/api/v1/{region}/geolocation/search")
        Locations.List search(@Path("region") String region, @QueryMap Map<String, String> options);
    }

    interface MovieGalleryInterface {
        @GET("/api/v1/{region}/movie/{id}/gallery")
        Gallery gallery(@Path("region") String region, @Path("id") int id);
    }

    interface MovieInterestInterface {
        /**
         * The form body carries interest as "true" or "false"; delete removes the mark with a
         * bodiless DELETE on the same path.
         */
        @FormUrlEncoded
        @PUT("/api/v1/{region}/movie/{id}/interest")
        String vote(@Path("region") String region, @Path("id") int id, @Field("interest") boolean interest);

        @DELETE("/api/v1/{region}/movie/{id}/interest")
        String delete(@Path("region") String region, @Path("id") int id);
    }

    interface MovieRelatedInterface {
        @GET("/api/v1/{region}/movie/{id}/related")
        Movies movies(@Path("region") String region, @Path("id") int id);
    }

    interface MovieInterface {
        @GET("/api/v1/{region}/movie/{id}")
        Movie movie(@Path("region") String region, @Path("id") int id, @QueryMap Map<String, String> options);
    }

    interface MovieShopInterface {
        @GET("/api/v1/{region}/movie/{id}/shop")
        Shops.List shop(@Path("region") String region, @Path("id") int id);
    }

    interface MovieTrailersInterface {
        @GET("/api/v1/{region}/movie/{id}/trailers")
        Trailers trailers(@Path("region") String region, @Path("id") int id, @QueryMap Map<String, String> options);
    }

    interface MovieVoteInterface {
        /**
         * The vote goes in the form body as a decimal, so 0.5 is sent as "0.5", while options add
         * query parameters to the same PUT; Map<String, ?> accepts any value type, and each value
         * is sent through its toString.
         */
        @FormUrlEncoded
        @PUT("/api/v1/{region}/movie/{id}/vote")
        String vote(@Path("region") String region, @Path("id") int id, @Field("vote") double vote, @QueryMap Map<String, ?> options);

        @DELETE("/api/v1/{region}/movie/{id}/vote")
        String delete(@Path("region") String region, @Path("id") int id);
    }

    interface MoviesInterface {
        /**
         * type is a path segment chosen by the caller, so one method serves every movie list;
         * option values of any type are sent through toString.
         */
        @GET("/api/v1/{region}/movies/{type}")
        Movies movies(@Path("region") String region, @Path("type") String type, @QueryMap Map<String, ?> options);
    }

    interface PersonsInterface {
        @GET("/api/v1/{region}/people/search")
        Persons.List search(@Path("region") String region, @QueryMap Map<String, String> options);
    }

    interface PromoInterface {
        /**
         * Uses version 2 of the API, unlike the v1 paths above; "current" returns one Promo, while
         * PromosInterface's "all" returns the whole list.
         */
        @GET("/api/v2/{region}/promo/current")
        Promo promo(@Path("region") String region, @QueryMap Map<String, String> options);
    }

    interface PromosInterface {
        @GET("/api/v2/{region}/promo/all")
        Promos.List promos(@Path("region") String region);
    }

    interface RealUrlInterface {
        /**
         * query carries the parameters sent to /realurl; the answer is returned as a String.
         */
        @GET("/api/v1/{region}/realurl")
        String geturl(@Path("region") String region, @QueryMap Map<String, String> query);
    }
}
