package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name (the data binding compiler generates it for the app
 * module): it merges the app's mapper, which brings in its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new solmenia.app.tvremote.DataBinderMapperImpl());
  }
}
