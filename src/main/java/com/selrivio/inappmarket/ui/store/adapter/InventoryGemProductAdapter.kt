/*
 * Binds a fixed list of gem packs to rows of one layout. Each bind shows the pack's quantity, a
 * bonus total when there is one, a price (free with an ad icon for watch-ad packs, the store price
 * otherwise) and an image from a bundled drawable or from imageRemoteFolder. A tap on a row passes
 * that pack to PurchaseClickCallback.purchase.
 */
package com.selrivio.inappmarket.ui.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.utils.IAMImageUtils
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.entity.SDKTheme

/**
 * Gem packs of the store's GEMS grid (rows `iam_store_gem_product_row`). A tap on a row asks the
 * callback to buy that pack.
 */
class InventoryGemProductAdapter(
    private val theme: SDKTheme,
    private val products: List<IAMProduct>,
    private val imageRemoteFolder: String,
    private val context: Context,
    private val callback: PurchaseClickCallback
) : RecyclerView.Adapter<InventoryGemProductAdapter.GemProductViewHolder>() {

    /**
     * This is the only way the adapter reports user actions; it passes back the pack from the
     * tapped row.
     */
    interface PurchaseClickCallback {
        fun purchase(product: IAMProduct)
    }

    /**
     * Looks up each row view once, when the holder is created; binding reuses these references.
     */
    class GemProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val clGemProductRow: View = view.findViewById(R.id.clGemProductRow)
        val ivProduct: ImageView = view.findViewById(R.id.ivProduct)
        val tvQuantity: TextView = view.findViewById(R.id.tvQuantity)
        val tvTotalQuantity: TextView = view.findViewById(R.id.tvTotalQuantity)
        val ivProductPrice: ImageView = view.findViewById(R.id.ivProductPrice)
        val tvProductPrice: TextView = view.findViewById(R.id.tvProductPrice)
    }

    /**
     * Inflates with the adapter's context and not attached to the parent; RecyclerView adds the
     * row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GemProductViewHolder =
        GemProductViewHolder(
            LayoutInflater.from(context).inflate(R.layout.iam_store_gem_product_row, parent, false)
        )

    /**
     * The list is never replaced, so the count stays the same for the adapter's lifetime.
     */
    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: GemProductViewHolder, position: Int) {
        val product = products[position]

        // Fonts are set on every bind, so recycled rows also get the theme font.
        holder.tvQuantity.typeface = theme.fontTypeface
        holder.tvTotalQuantity.typeface = theme.fontTypeface
        holder.tvProductPrice.typeface = theme.fontTypeface

        // The pack's base gems, and the total with its bonus when it has one (100 + 20 → "120").
        holder.tvQuantity.text = IAMUIUtils.getFormattedNumber(product.quantity)
        // The total line appears only for a positive bonus. A bonus of zero or less hides it.
        if (product.extraQuantity > 0) {
            holder.tvTotalQuantity.visibility = View.VISIBLE
            holder.tvTotalQuantity.text =
                IAMUIUtils.getFormattedNumber(product.quantity + product.extraQuantity)
        } else {
            // Hiding it again here keeps a recycled row from showing an earlier pack's total.
            holder.tvTotalQuantity.visibility = View.GONE
        }

        // A watch-ad pack shows the ad icon and "free"; a paid pack shows its store price.
        if (product.currency() == IAMCurrency.WATCH_AD) {
            holder.ivProductPrice.visibility = View.VISIBLE
            holder.ivProductPrice.setImageResource(R.drawable.ic_watch)
            holder.tvProductPrice.text = context.getString(R.string.free)
        } else {
            // The price icon is hidden for paid packs, so a recycled watch-ad row does not keep
            // its ad icon.
            holder.ivProductPrice.visibility = View.GONE
            holder.tvProductPrice.text = product.formattedPrice
        }

        // A known drawable key uses the bundled image. Any unknown key falls back to loading the
        // image from imageRemoteFolder.
        if (!IAMProductImageDrawable.isUnknown(product.imageDrawable)) {
            holder.ivProduct.setImageDrawable(context.resources.getDrawable(
                IAMProductImageDrawable.drawableId(product.imageDrawable)))
        } else {
            IAMImageUtils.loadIAPProductImage(context, holder.ivProduct, product, imageRemoteFolder)
        }

        // The listener is replaced on every bind and captures this position's pack, so a recycled
        // row never buys its earlier pack.
        holder.clGemProductRow.setOnClickListener {
            callback.purchase(product)
        }
    }
}
