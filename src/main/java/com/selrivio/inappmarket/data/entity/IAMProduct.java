package com.selrivio.inappmarket.data.entity;

/**
 * One product of the store catalogue: a gems pack, remove-ads, or an item bought with gems. One row
 * of table iam_product_v2; also the JSON of the getProducts call and of the default catalogue.
 * price is in gems for GEMS products and in micros of the local currency for REAL_MONEY products
 * (copied from Play with title, description and formattedPrice; validated tells Play returned it).
 * Java, so Kotlin callers may use both the formattedPrice property and getFormattedPrice().
 */
public class IAMProduct {
    private String productId = "";
    private String title;
    private String description;
    private String imageKey = "";
    private String imageUrl = "";
    private int imageDrawable;
    private long quantity;
    private long extraQuantity;
    private String formattedPrice;
    private long price;
    private int currency;
    private boolean isOneTimeProduct;
    private int productType;
    private int rewardType;
    private int productStatus;
    private double sortingOrder;
    private long lastModificationTime;
    private int minimumSdkVersion;
    private boolean validated;

    public IAMProduct() {
    }

    public IAMProduct(String productId, String title, String description, String imageKey,
                      String imageUrl, int imageDrawable, long quantity, long extraQuantity,
                      String formattedPrice, long price, int currency, boolean isOneTimeProduct,
                      int productType, int rewardType, int productStatus, double sortingOrder,
                      long lastModificationTime, int minimumSdkVersion, boolean validated) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.imageKey = imageKey == null ? "" : imageKey;
        this.imageUrl = imageUrl == null ? "" : imageUrl;
        this.imageDrawable = imageDrawable;
        this.quantity = quantity;
        this.extraQuantity = extraQuantity;
        this.formattedPrice = formattedPrice;
        this.price = price;
        this.currency = currency;
        this.isOneTimeProduct = isOneTimeProduct;
        this.productType = productType;
        this.rewardType = rewardType;
        this.productStatus = productStatus;
        this.sortingOrder = sortingOrder;
        this.lastModificationTime = lastModificationTime;
        this.minimumSdkVersion = minimumSdkVersion;
        this.validated = validated;
    }

    public String getProductId() { return productId; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getImageKey() { return imageKey == null ? "" : imageKey; }

    public String getImageUrl() { return imageUrl == null ? "" : imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public int getImageDrawable() { return imageDrawable; }

    public long getQuantity() { return quantity; }

    public long getExtraQuantity() { return extraQuantity; }

    public String getFormattedPrice() { return formattedPrice; }

    public void setFormattedPrice(String formattedPrice) { this.formattedPrice = formattedPrice; }

    public long getPrice() { return price; }

    public void setPrice(long price) { this.price = price; }

    /** Null for a currency id this version does not know, so such a product matches no currency. */
    public IAMCurrency currency() { return IAMCurrency.Companion.valueOf(currency); }

    public boolean isOneTimeProduct() { return isOneTimeProduct; }

    public IAMProductType productType() { return IAMProductType.Companion.valueOf(productType); }

    public IAMRewardType rewardType() { return IAMRewardType.Companion.valueOf(rewardType); }

    public IAMProductStatus status() { return IAMProductStatus.Companion.valueOf(productStatus); }

    public double getSortingOrder() { return sortingOrder; }

    public long getLastModificationTime() { return lastModificationTime; }

    public int getMinimumSdkVersion() { return minimumSdkVersion; }

    public boolean getValidated() { return validated; }

    public void setValidated(boolean validated) { this.validated = validated; }
}
