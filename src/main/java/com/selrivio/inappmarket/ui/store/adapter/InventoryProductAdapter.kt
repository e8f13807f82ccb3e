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
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.sdk.entity.SDKTheme

/**
 * Client inventory items (boards, avatars …) of one store section (rows `iam_store_product_row`).
 * A tap on the price asks the callback to buy the item with the shown currency; a tap on the row
 * asks for its details.
 */
class InventoryProductAdapter(
    private val theme: SDKTheme,
    private var userProducts: List<IAMUserProduct>,
    private val context: Context
) : RecyclerView.Adapter<InventoryProductAdapter.ProductViewHolder>() {

    interface PurchaseClickCallback {
        fun purchase(product: IAMUserProduct, currency: IAMCurrency)
        fun productDetail(product: IAMUserProduct)
    }

    var callback: PurchaseClickCallback? = null

    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val clProductRow: View = view.findViewById(R.id.clProductRow)
        val ivProduct: ImageView = view.findViewById(R.id.ivProduct)
        val tvProductTitle: TextView = view.findViewById(R.id.tv_product_title)
        val llProductPrice: View = view.findViewById(R.id.llProductPrice)
        val ivProductPrice: ImageView = view.findViewById(R.id.ivProductPrice)
        val tvProductPrice: TextView = view.findViewById(R.id.tvProductPrice)
        val llProductPurchased: View = view.findViewById(R.id.llProductPurchased)
        val tvProductPurchased: TextView = view.findViewById(R.id.tvProductPurchased)
    }

    /** Replaces the rows, e.g. after a popup has changed which items are owned. */
    fun updateUserProductList(userProducts: List<IAMUserProduct>) {
        this.userProducts = userProducts
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder =
        ProductViewHolder(
            LayoutInflater.from(context).inflate(R.layout.iam_store_product_row, parent, false)
        )

    override fun getItemCount(): Int = userProducts.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = userProducts[position]

        holder.clProductRow.background =
            context.resources.getDrawable(product.productType.productCardBG())
        holder.ivProduct.setImageDrawable(context.resources.getDrawable(product.productImage))

        holder.tvProductTitle.typeface = theme.fontTypeface
        holder.tvProductPrice.typeface = theme.fontTypeface
        holder.tvProductPurchased.typeface = theme.fontTypeface
        holder.tvProductTitle.text = product.productTitle
        // Avatars are shown by their picture alone.
        holder.tvProductTitle.visibility =
            if (product.productType == IAMProductType.AVATARS) View.GONE else View.VISIBLE

        // Visibility is set on both paths so a rebound row never keeps an earlier product's state.
        // An unowned item that can be earned with ads shows the ads still to watch; otherwise its
        // gem price.
        val currency = if (product.isWatchAdCurrencyAvailable) IAMCurrency.WATCH_AD else IAMCurrency.GEMS
        if (product.isPurchased) {
            holder.llProductPrice.visibility = View.GONE
            holder.llProductPurchased.visibility = View.VISIBLE
        } else {
            holder.llProductPrice.visibility = View.VISIBLE
            holder.llProductPurchased.visibility = View.GONE
            if (currency == IAMCurrency.WATCH_AD) {
                holder.ivProductPrice.setImageResource(R.drawable.ic_watch)
                holder.tvProductPrice.text = product.watchAdFormattedPrice
            } else {
                holder.ivProductPrice.setImageResource(R.drawable.ic_gem)
                holder.tvProductPrice.text = product.gemsFormattedPrice
            }
        }

        holder.llProductPrice.setOnClickListener {
            if (!product.isPurchased) {
                callback?.purchase(product, currency)
            }
        }
        holder.clProductRow.setOnClickListener {
            callback?.productDetail(product)
        }
    }
}
