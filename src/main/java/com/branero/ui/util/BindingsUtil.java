/*
 * Fills a view's child widgets from a data object by reflection. Each public method on the object
 * that is annotated with UiText, UiNetImage or UiDate is invoked with no arguments, and its result
 * is paired with the annotation. Each id string in that annotation is then resolved to a resource
 * id and looked up under the given view. Text goes into TextView children, image URLs into
 * NetImageView children, and dates are formatted with the annotation's pattern into TextView
 * children. Ids are resolved against a process-wide package name set through the static setter, or
 * the context's own package when none is set.
 */
package com.branero.ui.util;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.branero.ui.bindings.UiDate;
import com.branero.ui.bindings.UiNetImage;
import com.branero.ui.bindings.UiText;
import com.branero.ui.images.NetImageView;
import com.branero.ui.util.exceptions.WronglyAnnotatedException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BindingsUtil {

	private static final String DEBUG_TAG = "BindingsUtil";
	/**
	 * Shared static override; while null, every lookup falls back to the context's package name.
	 */
	private static String packageName = null;

	public static void setPackageName(String packageName) {
		BindingsUtil.packageName = packageName;
	}

	private static String getPackageName(Context context){
		return packageName!=null ? packageName : context.getPackageName();
	}

	/**
	 * Binding runs in three passes: text, then images, then dates. A wrongly annotated method
	 * stops the remaining passes, because the exception is only printed here. For example, if a
	 * UiNetImage method takes a parameter, texts are set but no image or date is.
	 */
	public static void tryFillView(final Context context, View view, Object data) {
		try {
			List<Pair<UiText, CharSequence>> textsList = getUiTextBindings(data);
			tryFillAnnotatedTextViews(context, view, textsList);
			List<Pair<UiNetImage, String>> imagesList = getUiNetImageBindings(data);
			tryFillAnnotatedNetImages(context, view, imagesList);
			List<Pair<UiDate, Date>> dateList = getUiDateBindings(data);
			tryFillAnnotatedUiDates(context, view, dateList);
		} catch (WronglyAnnotatedException e) {
			e.printStackTrace();
		}
	}

	private static List<Pair<UiText, CharSequence>> getUiTextBindings(Object data) throws WronglyAnnotatedException {
		List<Pair<UiText, CharSequence>> textBindings = new ArrayList<Pair<UiText, CharSequence>>();
		// Only public methods, including inherited ones, are scanned, and their order is not
		// fixed, so the order in which bindings are applied is not fixed either.
		Method[] methods = data.getClass().getMethods();
		for(Method method : methods){
			Annotation[] annotations = method.getDeclaredAnnotations();
			for(Annotation annotation : annotations){
				if(annotation instanceof UiText){
					try {
						// Any failure of the call or the cast becomes WronglyAnnotatedException.
						// This covers a wrong parameter count, a non-CharSequence return, or an
						// exception thrown by the getter itself. A null return passes the cast and
						// is set as the text.
						textBindings.add(new Pair<UiText, CharSequence>((UiText)annotation, (CharSequence) method.invoke(data)));
					} catch (Exception e) {
						throw new WronglyAnnotatedException("UiText annotated methods must return charsequence and not have call parameters");
					} 	
				}
			}
		}
		return textBindings;
	}

	private static List<Pair<UiNetImage, String>> getUiNetImageBindings(Object data) throws WronglyAnnotatedException {
		List<Pair<UiNetImage, String>> imageBindings = new ArrayList<Pair<UiNetImage, String>>();
		Method[] methods = data.getClass().getMethods();

		for(Method method : methods){
			Annotation[] annotations = method.getDeclaredAnnotations();
			for(Annotation annotation : annotations){
				if(annotation instanceof UiNetImage){
					try {
						// A null URL from the getter passes the cast and reaches the image view
						// unchanged.
						imageBindings.add(new Pair<UiNetImage, String>((UiNetImage)annotation, (String) method.invoke(data)));
					} catch (Exception e) {
						throw new WronglyAnnotatedException("UiNetImage annotated methods must return String and not have call parameters");
					} 	
				}
			}
		}
		return imageBindings;
	}

	private static List<Pair<UiDate, Date>> getUiDateBindings(Object data) throws WronglyAnnotatedException {
		List<Pair<UiDate, Date>> dateBindings = new ArrayList<Pair<UiDate, Date>>();
		Method[] methods = data.getClass().getMethods();

		for(Method method : methods){
			Annotation[] annotations = method.getDeclaredAnnotations();
			for(Annotation annotation : annotations){
				if(annotation instanceof UiDate){
					try {
						dateBindings.add(new Pair<UiDate, Date>((UiDate)annotation, (Date) method.invoke(data)));
					} catch (Exception e) {
						throw new WronglyAnnotatedException("UiDate annotated methods must return Date and not have call parameters");
					} 	
				}
			}
		}
		return dateBindings;
	}

	/**
	 * Returns the total number of widgets set across all bindings; tryFillView ignores this count.
	 */
	private static int tryFillAnnotatedTextViews(Context context, View view,
			List<Pair<UiText, CharSequence>> bindings) {

		int boundings = 0;
		for(Pair<UiText, CharSequence> binding : bindings){
			boundings+=tryFillAnnotatedTextView(context, view, binding.first, binding.second);
		}

		return boundings;
	}

	private static int tryFillAnnotatedTextView(Context context, View view,
			UiText annotation, CharSequence value) {

		int bindings = 0;
		for(String id : annotation.ids()){
			// getIdentifier returns 0 when no id of that name exists in the package. Such names
			// are skipped silently. So are ids that are absent from this view or that belong to a
			// widget of another type.
			int resId = context.getResources().getIdentifier(id, "id", getPackageName(context));
			if(resId == 0){
				continue;
			}
			View textView = view.findViewById(resId);
			if(textView==null || ! (textView instanceof TextView)){
				continue;
			}
			((TextView)textView).setText(value);
			bindings++;
		}
		return bindings;
	}

	private static int tryFillAnnotatedNetImages(Context context, View view,
			List<Pair<UiNetImage, String>> bindings) {

		int boundings = 0;
		for(Pair<UiNetImage, String> binding : bindings){
			boundings+=tryFillAnnotatedNetImage(context, view, binding.first, binding.second);
		}

		return boundings;
	}

	private static int tryFillAnnotatedNetImage(Context context, View view,
			UiNetImage annotation, String imageUrl) {

		int bindings = 0;
		for(String id : annotation.ids()){
			int resId = context.getResources().getIdentifier(id, "id", getPackageName(context));
			if(resId == 0){
				continue;
			}
			View imageView = view.findViewById(resId);
			if(imageView==null || ! (imageView instanceof NetImageView)){
				continue;
			}
			((NetImageView)imageView).setImageUrl(imageUrl);
			bindings++;
		}
		return bindings;
	}

	private static int tryFillAnnotatedUiDates(Context context, View view,
			List<Pair<UiDate, Date>> bindings) {

		int boundings = 0;
		for(Pair<UiDate, Date> binding : bindings){
			boundings+=tryFillAnnotatedUiDate(context, view, binding.first, binding.second);
		}

		return boundings;
	}

	private static int tryFillAnnotatedUiDate(Context context, View view,
			UiDate annotation, Date value) {

		int bindings = 0;
		// One formatter per annotation serves all of its ids and uses the default locale. An
		// invalid pattern throws IllegalArgumentException, which tryFillView does not catch.
		SimpleDateFormat sdf = new SimpleDateFormat(annotation.format());
		for(String id : annotation.ids()){
			int resId = context.getResources().getIdentifier(id, "id", getPackageName(context));
			if(resId == 0){
				continue;
			}
			View textView = view.findViewById(resId);
			if(textView==null || ! (textView instanceof TextView)){
				continue;
			}
			// A date not set leaves the view blank.
			((TextView)textView).setText(value == null ? "" : sdf.format(value));
			bindings++;
		}
		return bindings;
	}

}
