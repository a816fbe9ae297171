package es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.annotation.ArrayRes
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner over two parallel arrays: the names shown and the values they stand for.
 */
class CustomSpinnerMc @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSpinner(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int, name: String, value: String)
    }

    private var names: Array<String> = emptyArray()
    private var values: Array<String> = emptyArray()

    fun setupSpinnerWithValue(@ArrayRes namesRes: Int, @ArrayRes valuesRes: Int, listener: OnItemSelectedListener) {
        names = resources.getStringArray(namesRes)
        values = resources.getStringArray(valuesRes)
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, names)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        setAdapter(adapter)
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                listener.onItemSelected(position, names[position], values[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    fun setPositionByValue(value: String) {
        val position = values.indexOf(value)
        if (position >= 0) setSelection(position)
    }

    fun setSpinnerEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}
