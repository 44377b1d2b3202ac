/*
 * Shows one genre's movies and loads more of them in pages of twenty as the user scrolls. The
 * EndlessAdapter base calls cacheInBackground off the UI thread to fetch the next page, and then
 * calls appendCachedData to merge that page into the wrapped SearchByGenreMovieListAdapter. While
 * a load is running, the base shows the row built by getPendingView. n_elements counts the movies
 * already shown and sets the next page number. data carries the fetched page from the fetch step
 * to the merge step.
 */
package tv.daldatro.mobile.b.managers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.endless.EndlessAdapter;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Genre;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;

public class EndlessMoviePerGenreAdapter extends EndlessAdapter {
	public Movies data;
	private Activity activity;
	private int n_elements=0;
	private String sortby;
	private int genre_id;
	
	
    public EndlessMoviePerGenreAdapter (Activity activity, Movies initial, String sortby, int id) {
        // The cast needs the initial items to be an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        super(new SearchByGenreMovieListAdapter(activity, (ArrayList<Movie>) initial.getItems()));
        this.sortby=sortby;
        this.genre_id=id;
        this.activity=activity;
        data=initial;
        // Seeding the count from the initial page means the first background fetch asks for the
        // page after it. For example, 20 initial items give page 2.
        n_elements=data.getItems().size();
    }

    public SearchByGenreMovieListAdapter getMovieListAdapter(){
    	 return((SearchByGenreMovieListAdapter)getWrappedAdapter());
    }
    
    @Override
    protected void appendCachedData() {
    	// data holds only the most recently fetched page here. A new list is built and swapped
    	// into the wrapped adapter rather than appended in place, and the page is also published
    	// to Genre.movies.
    	if (data!=null){
    		SearchByGenreMovieListAdapter a=(SearchByGenreMovieListAdapter)getWrappedAdapter();
    		ArrayList<Movie> mov= new ArrayList<Movie>();
    		mov.addAll(a.data);
    		mov.addAll(data.getItems());
    		a.data=mov;
    		Genre.movies=data;
    		n_elements=mov.size();
		}
    }
    
    
    @Override
    protected boolean cacheInBackground() {
    	// Ceiling division of the loaded count by the page size gives the number of pages already
    	// shown. For example, 40 items give 2 and 45 items give 3. The request then asks for
    	// n_pages+1, so 45 items ask for page 4.
    	int n_pages = (n_elements/20);
    	if ((n_elements%20)>0)
    		n_pages++;
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("categoryId", genre_id);
		params.put("pageSize", 20);
		params.put("pageNumber", (n_pages+1));
		params.put("orderBy", sortby);
		// sortby must be non-null here or equals throws. Only "date" ordering adds the descending
		// flag.
		if (sortby.equals("date"))
			params.put("desc",true);
		final int currentPage = n_pages;
		// blockingGet makes this background call wait for the network result before it returns.
		// doOnError prints any failure, and blockingGet then rethrows it.
		return(getMovies(params).flatMap(new Function<Movies, MaybeSource<? extends Boolean>>() {
			@Override
			public MaybeSource<Boolean> apply(@NonNull Movies movies) throws Exception {
				data = movies;
				// The result is true while the server reports more pages than the one just
				// requested. For example, pageCount 5 with page 3 requested gives true; at page 5
				// it gives false, and the base stops asking for more.
				return Maybe.just(data.getPageCount() > (currentPage + 1));
			}
		}).observeOn(Schedulers.computation()).doOnError(new Consumer<Throwable>() {
			@Override
			public void accept(@NonNull Throwable throwable) throws Exception {
				throwable.printStackTrace();
			}
		}).blockingGet());

    }


	public Maybe<Movies> getMovies(Map<String, Object> params) {

		// A new Retrofit service proxy is created on each call. The request takes the region from
		// the shared Instance settings and the fixed "search" argument.
		RetrofitObservableInterfaces.MoviesInterface moviesInterface = RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.MoviesInterface.class);

		return moviesInterface.getMovies(Instance.getInstance().settings_region,"search", params)
			.subscribeOn(Schedulers.io());
	}
    
    
    
	@SuppressLint("InflateParams")
	@Override
	protected View getPendingView(ViewGroup parent) {
		((FullScreenActivity)activity).setBanner();
		View v=activity.getLayoutInflater().inflate(R.layout.movie_list_item, null);
		// The normal movie row layout is reused. Its still and text are hidden so that only the
		// progress indicator shows.
		v.findViewById(R.id.video_still).setVisibility(View.GONE);
		v.findViewById(R.id.pending_view_text).setVisibility(View.GONE);
		v.findViewById(R.id.pbMovieList).setVisibility(View.VISIBLE);
		return v;
	}
}
