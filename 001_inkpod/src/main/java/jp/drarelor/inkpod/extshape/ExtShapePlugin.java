/*
 * Client-side plugin that, on init, registers every extension shape type and then fills the node
 * shape prototype list. Each prototype is made through the application's newShape. It then gets
 * shared frame, fill and text defaults from initPrototypeProperties, and after that its own
 * settings, such as direction, point count, point size ratio or arrow width ratio. No state is
 * kept in fields, so calls do not depend on one another apart from init's two steps.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Color;

import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.INodeObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginHost;

/**
 * 拡張図形プラグイン。
 */
public class ExtShapePlugin implements Plugin<PInkpod> {

    @Override
    public Class<PInkpod> getHostApplicationType() {
        return PInkpod.class;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public boolean init(PluginHost<PInkpod> pluginHost) {
        // 当プラグインによるオブジェクト図形の登録
        final PObjectShapeTypeTable objectShapeTypeTable =
            pluginHost.getApplication().getObjectShapeTypeTable();
        // The same fourteen types the server plugin registers come from ExtObjectShapeTypeList, so
        // client and server agree on which types exist.
        for ( final IObjectShapeType objectshapeType :
            (new ExtObjectShapeTypeList()).getObjectShapeTypes()) {
            objectShapeTypeTable.addObjectShapeType(objectshapeType);
        }

        // 図形プロトタイプリストの初期化
        initShapePrototypeList(pluginHost.getApplication(),
            pluginHost.getApplication().getNodeObjectShapePrototypeList());

        // Returns true on every path that reaches the end.
        return true;
    }

    /**
     * オブジェクト図形プロトタイプリストを初期化します。
     * @param app アプリケーション。
     * @param shapePrototypeList オブジェクト図形プロトタイプリスト。
     */
    private void initShapePrototypeList(
            PInkpod app,
            PNodeObjectShapePrototypeList shapePrototypeList) {

        // Adds 25 prototypes in this fixed order. Several types get more than one prototype,
        // differing only in direction or point settings. BalloonLinkRelationShape, though
        // registered as a type, gets no prototype here.
        shapePrototypeList.addShapePrototype(createCylinderShapePrototype(app));
        shapePrototypeList.addShapePrototype(createClassShapePrototype2(app));
        shapePrototypeList.addShapePrototype(createStarShapePrototype1(app));
        shapePrototypeList.addShapePrototype(createStarShapePrototype2(app));
        shapePrototypeList.addShapePrototype(createHomebasePrototype1(app));
        shapePrototypeList.addShapePrototype(createHomebasePrototype2(app));
        shapePrototypeList.addShapePrototype(createHomebasePrototype3(app));
        shapePrototypeList.addShapePrototype(createHomebasePrototype4(app));
        shapePrototypeList.addShapePrototype(createTrapezoidPrototype1(app));
        shapePrototypeList.addShapePrototype(createTrapezoidPrototype2(app));
        shapePrototypeList.addShapePrototype(createTrapezoidPrototype3(app));
        shapePrototypeList.addShapePrototype(createTrapezoidPrototype4(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype1(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype2(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype3(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype4(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype5(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype6(app));
        shapePrototypeList.addShapePrototype(createRoundrectBalloonPrototype(app));
        shapePrototypeList.addShapePrototype(createTrianglePrototype(app));
        shapePrototypeList.addShapePrototype(createCloudPrototype(app));
        shapePrototypeList.addShapePrototype(createCloudBalloonPrototype(app));
        shapePrototypeList.addShapePrototype(createExplosionPrototype(app));
        shapePrototypeList.addShapePrototype(createExplosionBalloonPrototype(app));
        // The oval balloon is added last, after both explosion variants.
        shapePrototypeList.addShapePrototype(createOvalBalloonPrototype(app));
    }

    /**
     * 円柱図形のプロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 円柱図形。
     */
    private INodeObjectShape createCylinderShapePrototype(PInkpod app) {

        // 図形作成
        final CylinderShape shape = app.newShape(
            CylinderShape.class, CylinderShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);

        // The cylinder keeps only the shared defaults; no shape-specific setting is applied.
        return shape;
    }

    /**
     * クラス図形のプロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return クラス図形。
     */
    private INodeObjectShape createClassShapePrototype2(PInkpod app) {

        // 図形作成
        final ClassShape shape = app.newShape(
            ClassShape.class, ClassShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);

        // Like the cylinder, the class shape gets only the shared defaults.
        return shape;
    }

    /**
     * 星図形のプロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 星図形。
     */
    private INodeObjectShape createStarShapePrototype1(PInkpod app) {

        // 図形作成
        final StarShape shape = app.newShape(
            StarShape.class, StarShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Only the point count is set, so the point size ratio stays at whatever value the star
        // shape starts with.
        shape.setPointCount(5);

        return shape;
    }

    /**
     * 星図形のプロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 星図形。
     */
    private INodeObjectShape createStarShapePrototype2(PInkpod app) {

        // 図形作成
        final StarShape shape = app.newShape(
            StarShape.class, StarShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Sixteen points with ratio 0.75 make the second star variant, set after the shared
        // defaults so they are not overwritten.
        shape.setPointCount(16);
        shape.setPointSizeRatio(0.75);

        return shape;
    }

    /**
     * 五角形(東向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 五角形(東向き)の図形。
     */
    private INodeObjectShape createHomebasePrototype1(PInkpod app) {

        // 図形作成
        final HomebaseShape shape = app.newShape(
            HomebaseShape.class, HomebaseShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // The four pentagon prototypes differ only in direction. They are added east, west, north,
        // south, an order unlike the enum's declaration order of north, south, west, east.
        shape.setDirection(HomebaseDirection.EAST);

        return shape;
    }

    /**
     * 五角形(西向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 五角形(西向き)の図形。
     */
    private INodeObjectShape createHomebasePrototype2(PInkpod app) {

        // 図形作成
        final HomebaseShape shape = app.newShape(
            HomebaseShape.class, HomebaseShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Same as the east-facing prototype except for direction.
        shape.setDirection(HomebaseDirection.WEST);

        return shape;
    }

    /**
     * 五角形(北向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 五角形(北向き)の図形。
     */
    private INodeObjectShape createHomebasePrototype3(PInkpod app) {

        // 図形作成
        final HomebaseShape shape = app.newShape(
            HomebaseShape.class, HomebaseShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Same as the other pentagons except for direction.
        shape.setDirection(HomebaseDirection.NORTH);

        return shape;
    }

    /**
     * 五角形(南向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 五角形(南向き)の図形。
     */
    private INodeObjectShape createHomebasePrototype4(PInkpod app) {

        // 図形作成
        final HomebaseShape shape = app.newShape(
            HomebaseShape.class, HomebaseShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Last of the four pentagon directions.
        shape.setDirection(HomebaseDirection.SOUTH);

        return shape;
    }

    /**
     * 台形(北向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 台形(北向き)の図形。
     */
    private INodeObjectShape createTrapezoidPrototype1(PInkpod app) {

        // 図形作成
        final TrapezoidShape shape = app.newShape(
            TrapezoidShape.class, TrapezoidShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // The four trapezoid prototypes differ only in direction and are added north, south, west,
        // east.
        shape.setDirection(TrapezoidDirection.NORTH);

        return shape;
    }

    /**
     * 台形(南向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 台形(南向き)の図形。
     */
    private INodeObjectShape createTrapezoidPrototype2(PInkpod app) {

        // 図形作成
        final TrapezoidShape shape = app.newShape(
            TrapezoidShape.class, TrapezoidShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Same as the north-facing trapezoid except for direction.
        shape.setDirection(TrapezoidDirection.SOUTH);

        return shape;
    }

    /**
     * 台形(西向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 台形(西向き)の図形。
     */
    private INodeObjectShape createTrapezoidPrototype3(PInkpod app) {

        // 図形作成
        final TrapezoidShape shape = app.newShape(
            TrapezoidShape.class, TrapezoidShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Same as the other trapezoids except for direction.
        shape.setDirection(TrapezoidDirection.WEST);

        return shape;
    }

    /**
     * 台形(東向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 台形(東向き)の図形。
     */
    private INodeObjectShape createTrapezoidPrototype4(PInkpod app) {

        // 図形作成
        final TrapezoidShape shape = app.newShape(
            TrapezoidShape.class, TrapezoidShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Last of the four trapezoid directions.
        shape.setDirection(TrapezoidDirection.EAST);

        return shape;
    }

    /**
     * 角の丸い吹き出しプロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 角の丸い吹き出し図形。
     */
    private INodeObjectShape createRoundrectBalloonPrototype(PInkpod app) {

        // 図形作成
        final RoundrectBalloonShape shape =
            app.newShape(
                RoundrectBalloonShape.class, RoundrectBalloonShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);

        // The rounded balloon uses only the shared defaults. The cloud, explosion and oval
        // balloons each also set an arrow width ratio.
        return shape;
    }

    /**
     * 太矢印(北向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 太矢印(北向き)図形。
     */
    private INodeObjectShape createBlockArrowPrototype1(PInkpod app) {

        // 図形作成
        final BlockArrowShape shape =
            app.newShape(
                BlockArrowShape.class, BlockArrowShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Six block arrow prototypes share everything but direction: four single directions, then
        // a horizontal and a vertical two-headed variant.
        shape.setDirection(BlockArrowDirection.NORTH);

        return shape;
    }

    /**
     * 太矢印(南向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 太矢印(南向き)図形。
     */
    private INodeObjectShape createBlockArrowPrototype2(PInkpod app) {

        // 図形作成
        final BlockArrowShape shape =
            app.newShape(
                BlockArrowShape.class, BlockArrowShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Same as the north-facing arrow except for direction.
        shape.setDirection(BlockArrowDirection.SOUTH);

        return shape;
    }

    /**
     * 太矢印(西向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 太矢印(西向き)図形。
     */
    private INodeObjectShape createBlockArrowPrototype3(PInkpod app) {

        // 図形作成
        final BlockArrowShape shape =
            app.newShape(
                BlockArrowShape.class, BlockArrowShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Same as the other single-headed arrows except for direction.
        shape.setDirection(BlockArrowDirection.WEST);

        return shape;
    }

    /**
     * 太矢印(東向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 太矢印(東向き)図形。
     */
    private INodeObjectShape createBlockArrowPrototype4(PInkpod app) {

        // 図形作成
        final BlockArrowShape shape =
            app.newShape(
                BlockArrowShape.class, BlockArrowShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Last of the four single-headed directions.
        shape.setDirection(BlockArrowDirection.EAST);

        return shape;
    }

    /**
     * 両方向太矢印(水平)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 両方向太矢印(水平)図形。
     */
    private INodeObjectShape createBlockArrowPrototype5(PInkpod app) {

        // 図形作成
        final BlockArrowShape shape =
            app.newShape(
                BlockArrowShape.class, BlockArrowShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // The first two-headed variant points both ways along the horizontal axis.
        shape.setDirection(BlockArrowDirection.BOTH_HORIZONTAL);

        return shape;
    }

    /**
     * 両方向太矢印(鉛直)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 両方向太矢印(鉛直)図形。
     */
    private INodeObjectShape createBlockArrowPrototype6(PInkpod app) {

        // 図形作成
        final BlockArrowShape shape =
            app.newShape(
                BlockArrowShape.class, BlockArrowShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // The second two-headed variant points both ways along the vertical axis.
        shape.setDirection(BlockArrowDirection.BOTH_VERTICAL);

        return shape;
    }

    /**
     * 三角形(北向き)プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 三角形(北向き)図形。
     */
    private INodeObjectShape createTrianglePrototype(PInkpod app) {

        // 図形作成
        final TriangleShape shape =
            app.newShape(
                TriangleShape.class, TriangleShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Only a north-facing triangle prototype is made, although the shape has a direction
        // setting.
        shape.setDirection(TriangleDirection.NORTH);

        return shape;
    }

    /**
     * 雲プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 雲図形。
     */
    private INodeObjectShape createCloudPrototype(PInkpod app) {

        // 図形作成
        final CloudShape shape =
            app.newShape(CloudShape.class, CloudShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // The cloud uses 10 points with ratio 0.90.
        shape.setPointCount(10);
        shape.setPointSizeRatio(0.90);

        return shape;
    }

    /**
     * 雲吹き出しプロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 雲吹き出し図形。
     */
    private INodeObjectShape createCloudBalloonPrototype(PInkpod app) {

        // 図形作成
        final CloudBalloonShape shape =
            app.newShape(
                CloudBalloonShape.class, CloudBalloonShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        shape.setPointCount(10);
        shape.setPointSizeRatio(0.90);
        // The cloud balloon repeats the cloud's point settings and adds arrow width ratio 0.3.
        shape.setArrowWidthRatio(0.3);

        return shape;
    }

    /**
     * 爆発プロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 爆発図形。
     */
    private INodeObjectShape createExplosionPrototype(PInkpod app) {

        // 図形作成
        final ExplosionShape shape =
            app.newShape(
                ExplosionShape.class, ExplosionShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // A new explosion uses 10 points and ratio 0.70, while ExplosionShapeType's palette sample
        // is drawn with 0.8, so the sample and the created shape need not look the same.
        shape.setPointCount(10);
        shape.setPointSizeRatio(0.70);

        return shape;
    }

    /**
     * 爆発の吹き出しプロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 爆発の吹き出し図形。
     */
    private INodeObjectShape createExplosionBalloonPrototype(PInkpod app) {

        // 図形作成
        final ExplosionBalloonShape shape =
            app.newShape(
                ExplosionBalloonShape.class, ExplosionBalloonShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        shape.setPointCount(10);
        shape.setPointSizeRatio(0.70);
        // Adds arrow width ratio 0.35 to the same 10 points and 0.70 ratio as the plain explosion;
        // those point values match its own palette sample.
        shape.setArrowWidthRatio(0.35);

        return shape;
    }

    /**
     * 楕円の吹き出しプロトタイプを作成して返します。
     * @param app アプリケーション。
     * @return 楕円の吹き出し図形。
     */
    private INodeObjectShape createOvalBalloonPrototype(PInkpod app) {

        // 図形作成
        final OvalBalloonShape shape =
            app.newShape(
                OvalBalloonShape.class, OvalBalloonShape.TYPE);

        // プロパティ初期化
        initPrototypeProperties(shape);
        // Only the arrow width ratio is set here, to the same 0.35 as the explosion balloon.
        shape.setArrowWidthRatio(0.35);

        return shape;
    }

    /**
     * 図形関連のプロトタイププロパティを初期化します。
     * <p>
     * この処理ではAbstractRectangleShapeのプロパティの初期化を行います。
     * </p>
     * @param prototype 図形プロトタイプ。
     */
    private void initPrototypeProperties(
            IAbstractRectangleShape prototype) {

        // 枠線プロパティの設定
        prototype.setDrawFrame(true);
        // Every prototype starts with a drawn black frame line. The create methods call this
        // before their own setters, so shape-specific values are applied last.
        prototype.setLineColor(Color.BLACK);

        // 塗りつぶしプロパティの設定
        prototype.setFill(true);
        // Prototypes start with a single white fill colour, no shadow, no gradient and text height
        // fitting turned off.
        prototype.setShadow(false);

        // スタイルプロパティの設定
        prototype.setTextHeightFit(false);

        // (単色) 塗りつぶし色プロパティの設定
        prototype.setFillColor(Color.WHITE);

        // 塗りつぶし色プロパティの設定 (グラデーション)
        prototype.setGradient(false);
   }

    /**
     * Nothing to release, since init keeps no references to what it registered or created.
     */
    @Override
    public void dispose() {
        // 処理なし。
    }
}
