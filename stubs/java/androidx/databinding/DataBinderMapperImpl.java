// Stand-in for the androidx.databinding.DataBinderMapperImpl that the data binding compiler
// generates for the app: the app module's mapper, com.aldania.core.DataBinderMapperImpl, and
// the mappers it depends on.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.aldania.core");
    }
}
