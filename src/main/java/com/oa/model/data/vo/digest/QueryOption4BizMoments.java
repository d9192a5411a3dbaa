/*
 * Builds fixed selection lists for querying: province-level region names, product categories with
 * their sub-categories, and industries with their sub-industries. All three lists are filled once,
 * in the no-arg constructor, in the order the add calls appear, and that order is the order
 * callers see when iterating. ProductType and TradeType objects are filled only through their
 * setters, one label plus one list of sub-labels each. The getters hand out the lists held by this
 * instance rather than new ones, so a caller that adds or removes entries changes what every later
 * getter call on the same object returns. The setters replace a whole list.
 */
package com.oa.model.data.vo.digest;

import java.util.ArrayList;
import java.util.List;

/**
 * Every new instance builds its own lists from scratch, so two instances never share list objects
 * unless a setter is given the same list.
 */
public class QueryOption4BizMoments {

    /**
     * Created at declaration rather than in the constructor, because the constructor starts
     * calling add on it straight away.
     */
    private List<String> provinces = new ArrayList<String>();

    /**
     * Stays null until the constructor assigns it, so only an instance made with the no-arg
     * constructor or given a list through the setter has a usable value.
     */
    private List<ProductType> productTypeList;

    /**
     * Like productTypeList, this is null until the constructor assigns it; each entry pairs one
     * industry label with its own list of sub-industry labels.
     */
    private List<TradeType> tradeList;

    /**
     * Fills the provinces first, then the product categories, then the industries; the three steps
     * do not depend on each other, so their order only matters for readability.
     */
    public QueryOption4BizMoments() {
        // Thirty-four names are added in groups of five, separated by blank lines, with four in
        // the last group. Any code that looks entries up by exact string must match each label
        // character for character, including whitespace.
        provinces.add("北京");
        provinces.add("天津");
        provinces.add("上海");
        provinces.add("重庆");
        provinces.add("河北");

        provinces.add("河南");
        provinces.add("湖北");
        provinces.add("湖南");
        provinces.add("江苏");
        provinces.add("江西");

        provinces.add("辽宁");
        provinces.add("吉林");
        provinces.add("黑龙江");
        provinces.add("陕西");
        provinces.add("山西");

        provinces.add("山东");
        provinces.add("四川");
        provinces.add("青海");
        provinces.add("安徽");
        provinces.add("海南");

        provinces.add("广东");
        provinces.add("贵州");
        provinces.add("浙江");
        provinces.add("福建");
        provinces.add("台湾");

        provinces.add("甘肃");
        provinces.add("云南");
        provinces.add("西藏自治区");
        provinces.add("宁夏回族自治区 ");
        provinces.add("广西壮族自治区");

        provinces.add("新疆维吾尔自治区");
        provinces.add("内蒙古自治区");
        provinces.add("香港特别行政区");
        provinces.add("澳门特别行政区");

        // Fourteen categories follow, each built the same way: a new ProductType, its label, a new
        // sub-list, then the add to productTypeList. Every sub-list ends with the same catch-all
        // label "其他".
        productTypeList = new ArrayList<ProductType>();
        ProductType office = new ProductType();
        office.setType("办公");
        // Each category gets a fresh sub-list, so changing one category's sub-types through its
        // object cannot affect another category.
        List<String> officeSubTypes = new ArrayList<>();
        officeSubTypes.add("网络产品");
        officeSubTypes.add("办公设备");
        officeSubTypes.add("办公家具");
        officeSubTypes.add("文具耗材");
        officeSubTypes.add("软件产品");
        officeSubTypes.add("维修维护");
        officeSubTypes.add("其他");
        // The sub-list is fully populated before it is handed over, and the category is added to
        // productTypeList only after both setters have run.
        office.setSubTypeList(officeSubTypes);
        productTypeList.add(office);

        ProductType digital = new ProductType();
        digital.setType("电子/数码");
        List<String> digitalSubTypes = new ArrayList<>();
        digitalSubTypes.add("手机");
        digitalSubTypes.add("电脑");
        digitalSubTypes.add("摄影");
        digitalSubTypes.add("影音娱乐");
        digitalSubTypes.add("智能设备");
        digitalSubTypes.add("电子教育");
        digitalSubTypes.add("其他");
        digital.setSubTypeList(digitalSubTypes);
        productTypeList.add(digital);

        ProductType finance = new ProductType();
        finance.setType("理财");
        List<String> financeSubTypes = new ArrayList<>();
        // The only sub-type written in lowercase Latin letters, so exact-match comparisons must
        // use "p2p" as written.
        financeSubTypes.add("p2p");
        financeSubTypes.add("众筹");
        financeSubTypes.add("保险");
        financeSubTypes.add("其他");
        finance.setSubTypeList(financeSubTypes);
        productTypeList.add(finance);


        // Same pattern as above; the blank line before this block has no effect on the order, and
        // education is the fourth category.
        ProductType education = new ProductType();
        education.setType("教育培训");
        List<String> educationSubTypes = new ArrayList<>();
        educationSubTypes.add("早教");
        educationSubTypes.add("艺术");
        educationSubTypes.add("语言");
        educationSubTypes.add("技能");
        educationSubTypes.add("MBA");
        educationSubTypes.add("出国");
        educationSubTypes.add("其他");
        education.setSubTypeList(educationSubTypes);
        productTypeList.add(education);

        ProductType travel = new ProductType();
        travel.setType("商旅服务");
        List<String> travelSubTypes = new ArrayList<>();
        travelSubTypes.add("展会");
        travelSubTypes.add("酒店");
        travelSubTypes.add("会议活动");
        travelSubTypes.add("企业差旅");
        travelSubTypes.add("其他");
        travel.setSubTypeList(travelSubTypes);
        productTypeList.add(travel);

        // The auto sub-list has eight entries, with "线下服务" placed just before the closing "其他".
        ProductType auto = new ProductType();
        auto.setType("汽车/用品");
        List<String> autoSubTypes = new ArrayList<>();
        autoSubTypes.add("汽车品牌");
        autoSubTypes.add("维修保养");
        autoSubTypes.add("车载电器");
        autoSubTypes.add("汽车装饰");
        autoSubTypes.add("美容清洗");
        autoSubTypes.add("安全自驾");
        autoSubTypes.add("线下服务");
        autoSubTypes.add("其他");
        auto.setSubTypeList(autoSubTypes);
        productTypeList.add(auto);

        ProductType food = new ProductType();
        // The category label joins four labels with slashes inside one string, so a single
        // ProductType stands for all of them; nothing here splits it.
        food.setType("食品/酒类/生鲜/特产");
        List<String> foodSubTypes = new ArrayList<>();
        foodSubTypes.add("中外名酒");
        foodSubTypes.add("进口食品");
        foodSubTypes.add("休闲食品");
        foodSubTypes.add("地方特产");
        foodSubTypes.add("茶");
        foodSubTypes.add("饮料");
        foodSubTypes.add("粮油调品");
        foodSubTypes.add("生鲜");
        foodSubTypes.add("营养保健");
        foodSubTypes.add("食品礼券");
        foodSubTypes.add("其他");
        food.setSubTypeList(foodSubTypes);
        productTypeList.add(food);

        ProductType clothing = new ProductType();
        clothing.setType("服装/饰品");
        List<String> clothingSubTypes = new ArrayList<>();
        clothingSubTypes.add("男装");
        clothingSubTypes.add("女装");
        clothingSubTypes.add("配饰");
        clothingSubTypes.add("珠宝首饰");
        clothingSubTypes.add("其他");
        clothing.setSubTypeList(clothingSubTypes);
        productTypeList.add(clothing);

        ProductType appliance = new ProductType();
        appliance.setType("电器");
        List<String> applianceSubTypes = new ArrayList<>();
        applianceSubTypes.add("大家电");
        applianceSubTypes.add("生活电器");
        applianceSubTypes.add("厨房电器");
        applianceSubTypes.add("个护健康");
        applianceSubTypes.add("五金家装");
        applianceSubTypes.add("其他");
        appliance.setSubTypeList(applianceSubTypes);
        productTypeList.add(appliance);

        ProductType home = new ProductType();
        home.setType("家居/家具/家装/厨具");
        List<String> homeSubTypes = new ArrayList<>();
        homeSubTypes.add("厨具");
        homeSubTypes.add("家装建材");
        homeSubTypes.add("家纺");
        homeSubTypes.add("家具");
        homeSubTypes.add("灯具");
        homeSubTypes.add("生活日用");
        homeSubTypes.add("软饰");
        homeSubTypes.add("清洁用品");
        homeSubTypes.add("宠物生活");
        homeSubTypes.add("其他");
        home.setSubTypeList(homeSubTypes);
        productTypeList.add(home);

        ProductType sports = new ProductType();
        sports.setType("运动户外");
        List<String> sportsSubTypes = new ArrayList<>();
        sportsSubTypes.add("运动鞋包");
        sportsSubTypes.add("运动服饰");
        sportsSubTypes.add("健身训练");
        sportsSubTypes.add("骑行运动");
        sportsSubTypes.add("体育用品");
        sportsSubTypes.add("户外装备");
        sportsSubTypes.add("垂钓用品");
        sportsSubTypes.add("游泳用品");
        sportsSubTypes.add("其他");
        sports.setSubTypeList(sportsSubTypes);
        productTypeList.add(sports);

        ProductType shoes = new ProductType();
        shoes.setType("鞋靴/箱包");
        List<String> shoesSubTypes = new ArrayList<>();
        shoesSubTypes.add("男鞋");
        shoesSubTypes.add("女鞋");
        shoesSubTypes.add("男包");
        shoesSubTypes.add("女包");
        shoesSubTypes.add("功能箱包");
        shoesSubTypes.add("其他");
        shoes.setSubTypeList(shoesSubTypes);
        productTypeList.add(shoes);

        ProductType cosmetics = new ProductType();
        cosmetics.setType("个护化妆");
        List<String> cosmeticsSubTypes = new ArrayList<>();
        cosmeticsSubTypes.add("面部护肤");
        cosmeticsSubTypes.add("洗发护肤");
        cosmeticsSubTypes.add("身体护肤");
        cosmeticsSubTypes.add("口腔护理");
        cosmeticsSubTypes.add("女性护理");
        cosmeticsSubTypes.add("香水彩妆");
        cosmeticsSubTypes.add("其他");
        cosmetics.setSubTypeList(cosmeticsSubTypes);
        productTypeList.add(cosmetics);

        ProductType maternity = new ProductType();
        maternity.setType("母婴");
        List<String> maternitySubTypes = new ArrayList<>();
        maternitySubTypes.add("奶粉");
        maternitySubTypes.add("营养辅食");
        maternitySubTypes.add("尿裤湿巾");
        maternitySubTypes.add("洗护用品");
        maternitySubTypes.add("喂养用品");
        maternitySubTypes.add("童车童床");
        maternitySubTypes.add("安全座椅");
        maternitySubTypes.add("寝居服饰");
        maternitySubTypes.add("妈妈专区");
        maternitySubTypes.add("童装童鞋");
        maternitySubTypes.add("其他");
        maternity.setSubTypeList(maternitySubTypes);
        productTypeList.add(maternity);

        /**
         * 行业
         */

        tradeList = new ArrayList<TradeType>();
        // Thirteen industries follow, each built as a new TradeType, its label, a new list of
        // types, then the add to tradeList. Industry labels join several sectors with "|", while
        // the sub-labels use "/".
        TradeType it = new TradeType();
        // With "|" inside the label, code that splits on that character gets four parts here (IT,
        // 通信, 电子, 互联网).
        it.setTrade("IT|通信|电子|互联网");
        List<String> itTypes = new ArrayList<String>();
        itTypes.add("互联网/电子商务");
        itTypes.add("计算机软件");
        // This label uses ASCII parentheses, while a manufacturing label further down uses
        // full-width ones, so string matching has to keep each form as written.
        itTypes.add("IT服务(系统/数据/维护)");
        itTypes.add("电子技术/半导体/集成电路");
        itTypes.add("计算机硬件");
        itTypes.add("通信/电信/网络设备");
        itTypes.add("通信/电信运营、增值服务");
        itTypes.add("网络游戏");
        it.setTypes(itTypes);
        tradeList.add(it);

        // Named financeTrade because the name finance is already taken in this constructor by the
        // finance ProductType built earlier.
        TradeType financeTrade = new TradeType();
        financeTrade.setTrade("金融业");
        List<String> financeTypes = new ArrayList<String>();
        financeTypes.add("基金/证券/期货/投资");
        financeTypes.add("保险");
        financeTypes.add("银行");
        financeTypes.add("信托/担保/拍卖/典当");
        financeTrade.setTypes(financeTypes);
        tradeList.add(financeTrade);

        TradeType realEstate = new TradeType();
        realEstate.setTrade("房地产|建筑业");
        List<String> realEstateTypes = new ArrayList<String>();
        realEstateTypes.add("房地产/建筑/建材/工程");
        realEstateTypes.add("家居/室内设计/装饰装潢");
        realEstateTypes.add("物业管理/商业中心");
        realEstate.setTypes(realEstateTypes);
        tradeList.add(realEstate);

        TradeType business = new TradeType();
        business.setTrade("商业服务");
        List<String> businessTypes = new ArrayList<String>();
        businessTypes.add("专业服务/咨询");
        businessTypes.add("广告/会展/公关");
        businessTypes.add("中介服务");
        businessTypes.add("检验/检测/认证");
        businessTypes.add("外包服务");
        business.setTypes(businessTypes);
        tradeList.add(business);

        TradeType commerce = new TradeType();
        commerce.setTrade("贸易|批发|零售|租赁业");
        List<String> commerceTypes = new ArrayList<String>();
        commerceTypes.add("快速消费品");
        commerceTypes.add("耐用消费品");
        commerceTypes.add("贸易/进出口");
        commerceTypes.add("零售/批发");
        commerceTypes.add("租赁服务");
        commerce.setTypes(commerceTypes);
        tradeList.add(commerce);

        // Only two sub-labels here; the second packs five items into one string with slashes.
        TradeType culture = new TradeType();
        culture.setTrade("文体教育|工艺美术");
        List<String> cultureTypes = new ArrayList<String>();
        cultureTypes.add("教育/培训/院校");
        cultureTypes.add("礼品/玩具/工艺美术/收藏品/奢侈品");
        culture.setTypes(cultureTypes);
        tradeList.add(culture);

        TradeType manufacturing = new TradeType();
        manufacturing.setTrade("生产|加工|制造");
        List<String> manufacturingTypes = new ArrayList<String>();
        manufacturingTypes.add("汽车/摩托车");
        manufacturingTypes.add("大型设备/机电设备/重工业");
        // The parentheses in this label are full-width characters, unlike the ASCII ones in the IT
        // service label above.
        manufacturingTypes.add("加工制造（原料加工/模具）");
        manufacturingTypes.add("仪器仪表及工业自动化");
        manufacturingTypes.add("印刷/包装/造纸");
        manufacturingTypes.add("办公用品及设备");
        manufacturingTypes.add("医药/生物工程");
        manufacturingTypes.add("医疗设备/器械");
        manufacturingTypes.add("航空/航天研究与制造");
        manufacturing.setTypes(manufacturingTypes);
        tradeList.add(manufacturing);

        // Transport and several later industries have only two sub-labels each, so lists in
        // tradeList vary in length from two up to nine (manufacturing).
        TradeType transport = new TradeType();
        transport.setTrade("交通|运输|物流|仓储");
        List<String> transportTypes = new ArrayList<String>();
        transportTypes.add("交通/运输");
        transportTypes.add("物流/仓储");
        transport.setTypes(transportTypes);
        tradeList.add(transport);

        TradeType service = new TradeType();
        service.setTrade("服务业");
        List<String> serviceTypes = new ArrayList<String>();
        serviceTypes.add("医疗/护理/美容/保健/卫生服务");
        serviceTypes.add("酒店/餐饮");
        serviceTypes.add("旅游/度假");
        service.setTypes(serviceTypes);
        tradeList.add(service);

        TradeType media = new TradeType();
        media.setTrade("文化|传媒|娱乐|体育");
        List<String> mediaTypes = new ArrayList<String>();
        mediaTypes.add("媒体/出版/影视/文化传播");
        mediaTypes.add("娱乐/体育/休闲");
        media.setTypes(mediaTypes);
        tradeList.add(media);

        TradeType energy = new TradeType();
        energy.setTrade("能源|矿产|环保");
        List<String> energyTypes = new ArrayList<String>();
        energyTypes.add("能源/矿产/采掘/冶炼");
        energyTypes.add("石油/石化/化工");
        energyTypes.add("电气/电力/水利");
        energyTypes.add("环保");
        energy.setTypes(energyTypes);
        tradeList.add(energy);

        TradeType government = new TradeType();
        government.setTrade("政府|非盈利机构");
        List<String> governmentTypes = new ArrayList<String>();
        governmentTypes.add("政府/公共事业/非盈利机构");
        governmentTypes.add("学术/科研");
        government.setTypes(governmentTypes);
        tradeList.add(government);

        TradeType agriculture = new TradeType();
        // The last industry is the only one whose label and type list both contain "其他", so it
        // serves as the catch-all at the end of tradeList.
        agriculture.setTrade("农|林|牧|渔|其他");
        List<String> agricultureTypes = new ArrayList<String>();
        agricultureTypes.add("农/林/牧/渔");
        agricultureTypes.add("跨领域经营");
        agricultureTypes.add("其他");
        agriculture.setTypes(agricultureTypes);
        tradeList.add(agriculture);
    }

    /**
     * Returns the held list itself, so edits made by the caller show up in later calls and in any
     * serialized form of this object.
     */
    public List<String> getProvinces() {
        return provinces;
    }

    /**
     * Replaces the whole list; passing null leaves getProvinces returning null.
     */
    public void setProvinces(List<String> provinces) {
        this.provinces = provinces;
    }

    /**
     * Returns the held list; the TradeType objects inside are the same ones built in the
     * constructor.
     */
    public List<TradeType> getTradeList() {
        return tradeList;
    }

    /**
     * Replaces the whole industry list; nothing here checks for null or empty input.
     */
    public void setTradeList(List<TradeType> tradeList) {
        this.tradeList = tradeList;
    }

    /**
     * Returns the held list of categories, each carrying the sub-list set on it in the
     * constructor.
     */
    public List<ProductType> getProductTypeList() {
        return productTypeList;
    }

    /**
     * Replaces the whole category list, with no null or empty check.
     */
    public void setProductTypeList(List<ProductType> productTypeList) {
        this.productTypeList = productTypeList;
    }
}
