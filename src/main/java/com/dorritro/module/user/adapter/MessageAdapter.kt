/*
 * Shows a list of ResponseMessage items in a RecyclerView, one item_message row each.
 * onCreateViewHolder inflates the row and wraps it in a MessageHolder, which looks up its views
 * once. onBindViewHolder then fills that holder from datas at the bound position. The adapter
 * reads datas directly, so changes to that list show only after the RecyclerView is told to
 * rebind.
 */
package com.dorritro.module.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.user.callback.message.MessageItemClickListener
import com.dorritro.btmobile.lib.bean.response.ResponseMessage
import com.dorritro.module.user.R

class MessageAdapter(
    val context: Context,
    var datas: ArrayList<ResponseMessage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClickListener: ((message: Int, type: String, position: Int) -> Unit)? = null


    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only MessageHolder rows are bound, and onCreateViewHolder returns nothing else, so this
        // check passes for every row.
        if (holder is MessageHolder) {
            holder.titleView.text = datas[position].title
            holder.contentView.text = datas[position].summary
            // An isRead of exactly 1 gives colorAccent; any other value, 0 included, gives
            // font_read.
            if (datas[position].isRead == 1) {
                holder.readButton.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorAccent
                    )
                )
            } else {
                holder.readButton.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.font_read
                    )
                )
            }
            // The listener receives this adapter and the bound position. Rebinding a recycled
            // holder replaces the previous listener, so a tap always reports the row's current
            // position.
            holder.readButton.setOnClickListener(MessageItemClickListener(this, position))
        }

    }

    override fun onCreateViewHolder(
        group: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_message, group, false)
        return MessageHolder(view)
    }

    inner class MessageHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        var deleteButton: Button = itemView.findViewById(R.id.item_message_del)
        var readButton: Button = itemView.findViewById(R.id.item_message_read)
        var titleView: TextView = itemView.findViewById(R.id.item_message_title)
        var contentView: TextView = itemView.findViewById(R.id.item_message_content)
    }
}
