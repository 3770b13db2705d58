/*
 * Shows the question-and-answer list. Once the activity exists, it gets a QAViewModel, gives the
 * RecyclerView a vertical layout and the adapter, and observes the view model's list. It then asks
 * the view model to fetch, and results reach the adapter through that observer.
 */
package com.weldato.salve.ui.qa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldato.salve.R
import com.weldato.salve.adapters.QAAdapter

class QAFragment : Fragment() {

    private lateinit var viewModel: QAViewModel
    /**
     * The adapter is created with the fragment instance, not in onCreateView, so the same adapter
     * is reattached whenever this method runs again.
     */
    private var adapter = QAAdapter()

    companion object {
        fun newInstance() = QAFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.qa_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(QAViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.recylerView)?.layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recylerView)?.adapter = adapter

        // The observer is tied to the fragment's lifecycle. A null list is skipped, and each
        // non-null list is passed to addItems.
        viewModel.qas.observe(this, Observer {
            it?.let { adapter.addItems(it) }
        })
        viewModel.getQAs()
    }
}
