// Stand-in for BaseRecyclerViewAdapterHelper's data binding mapper (com.chad.library): the library
// binds no layouts, so the mapper is empty.
package com.chad.library;

import androidx.databinding.MergedDataBinderMapper;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
