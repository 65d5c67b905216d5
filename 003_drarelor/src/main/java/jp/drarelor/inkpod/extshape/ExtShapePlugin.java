/*
 * Adds extension shape types to the host application and fills its shape palette with ready-made,
 * preconfigured instances. init first copies every type from an ExtObjectShapeTypeList into the
 * application's shape type table, then builds the prototypes, so the table already holds these
 * types when the prototypes are created. Each factory method asks the application for a new shape
 * of a concrete class, applies the common defaults from initPrototypeProperties, and then sets the
 * options that make that variant distinct. The prototypes are added to the palette in the order
 * they are created, and the four balloon variants go into their own group.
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
 * Uses PInkpod as the type parameter, so the host passed to init hands back a PInkpod application
 * that exposes the shape type table and the prototype list.
 */
public class ExtShapePlugin implements Plugin<PInkpod> {
    /**
     * Returns the same Class token as the generic parameter, which keeps it consistent with the
     * PluginHost<PInkpod> that init receives.
     */
    public Class<PInkpod> getHostApplicationType() {
        return PInkpod.class;
    }

    /**
     * Uses the fully qualified class name, so the plugin's name follows the class if it is moved
     * or renamed.
     */
    public String getName() {
        return getClass().getName();
    }

    /**
     * Always returns true, because no step reports failure; any exception thrown while registering
     * types or building prototypes escapes from init instead of producing false.
     */
    public boolean init(PluginHost<PInkpod> host) {
        // shape type registration
        PObjectShapeTypeTable shapeTypeTable = host.getApplication().getObjectShapeTypeTable();
        // A fresh type list is built on every call, so a second call to init would register the
        // same types again; what happens with those duplicates depends on addObjectShapeType.
        for (IObjectShapeType shapeType: new ExtObjectShapeTypeList().getObjectShapeTypes()) {
            shapeTypeTable.addObjectShapeType(shapeType);
        }
        
        // Shape prototype list initialization
        initShapePrototypeList(host.getApplication(), host.getApplication().getNodeObjectShapePrototypeList());

        return true;
    }
    
    private void initShapePrototypeList(PInkpod app, PNodeObjectShapePrototypeList shapePrototypeList) {
        
        // The first argument is the key that the balloon prototypes reference later, and the
        // second is the label shown for the group.
        shapePrototypeList.addGroup("balloon", "吹き出し");
        
        shapePrototypeList.addShapePrototype(createCylinderShapePrototype(app));
        
        {
            // The braces only limit the scope of the local; the prototype is added exactly like
            // the others.
            INodeObjectShape shape = createClassShapePrototype2(app);
            shapePrototypeList.addShapePrototype(shape);
        }

        // The two stars differ in shape: the first has 5 points and keeps the default point size
        // ratio, while the second has 16 points with a ratio of 0.75.
        shapePrototypeList.addShapePrototype(createStarShapePrototype1(app));
        shapePrototypeList.addShapePrototype(createStarShapePrototype2(app));

        // The four homebase variants differ only in direction, added in the order east, west,
        // north, south.
        shapePrototypeList.addShapePrototype(createHomebasePrototype1(app));
        shapePrototypeList.addShapePrototype(createHomebasePrototype2(app));
        shapePrototypeList.addShapePrototype(createHomebasePrototype3(app));
        shapePrototypeList.addShapePrototype(createHomebasePrototype4(app));

        // The trapezoids likewise differ only in direction, here in the order north, south, west,
        // east.
        shapePrototypeList.addShapePrototype(createTrapezoidPrototype1(app));
        shapePrototypeList.addShapePrototype(createTrapezoidPrototype2(app));
        shapePrototypeList.addShapePrototype(createTrapezoidPrototype3(app));
        shapePrototypeList.addShapePrototype(createTrapezoidPrototype4(app));

        // Four single-headed arrows (north, south, west, east) come before the two double-headed
        // ones (horizontal, vertical).
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype1(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype2(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype3(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype4(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype5(app));
        shapePrototypeList.addShapePrototype(createBlockArrowPrototype6(app));

        shapePrototypeList.addShapePrototype(createTrianglePrototype(app));

        shapePrototypeList.addShapePrototype(createCloudPrototype(app));

        shapePrototypeList.addShapePrototype(createExplosionPrototype(app));

        shapePrototypeList.addShapePrototype(createRoundrectBalloonPrototype(app), "balloon");
        shapePrototypeList.addShapePrototype(createCloudBalloonPrototype(app), "balloon");
        shapePrototypeList.addShapePrototype(createExplosionBalloonPrototype(app), "balloon");
        shapePrototypeList.addShapePrototype(createOvalBalloonPrototype(app), "balloon");
    }

    private INodeObjectShape createCylinderShapePrototype(final PInkpod app) {
        // The cast assumes newShape returns an instance of the class it was given. If it returned
        // anything else, a ClassCastException would stop init partway, after the shape types were
        // already registered.
        CylinderShape shape = (CylinderShape) app.newShape(CylinderShape.class, CylinderShape.TYPE);
        initPrototypeProperties(shape);
        return shape;
    }

    private INodeObjectShape createClassShapePrototype2(final PInkpod app) {
        ClassShape shape = (ClassShape) app.newShape(ClassShape.class, ClassShape.TYPE);
        initPrototypeProperties(shape);

        return shape;
    }

    private INodeObjectShape createStarShapePrototype1(final PInkpod app) {
        StarShape shape = (StarShape) app.newShape(StarShape.class, StarShape.TYPE);
        initPrototypeProperties(shape);

        // Only the point count is set here, so the point size ratio stays at whatever default
        // StarShape has.
        shape.setPointCount(5);
        return shape;
    }

    private INodeObjectShape createStarShapePrototype2(final PInkpod app) {
        StarShape shape = (StarShape) app.newShape(StarShape.class, StarShape.TYPE);
        initPrototypeProperties(shape);

        shape.setPointCount(16);
        shape.setPointSizeRatio(0.75d);
        return shape;
    }

    private INodeObjectShape createHomebasePrototype1(final PInkpod app) {
        HomebaseShape shape = (HomebaseShape) app.newShape(HomebaseShape.class, HomebaseShape.TYPE);
        initPrototypeProperties(shape);

        // Every factory calls initPrototypeProperties before its own setters, so the shared
        // defaults never overwrite a variant's direction, counts or ratios.
        shape.setDirection(HomebaseDirection.EAST);
        return shape;
    }

    private INodeObjectShape createHomebasePrototype2(final PInkpod app) {
        HomebaseShape shape = (HomebaseShape) app.newShape(HomebaseShape.class, HomebaseShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(HomebaseDirection.WEST);
        return shape;
    }

    private INodeObjectShape createHomebasePrototype3(final PInkpod app) {
        HomebaseShape shape = (HomebaseShape) app.newShape(HomebaseShape.class, HomebaseShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(HomebaseDirection.NORTH);
        return shape;
    }

    private INodeObjectShape createHomebasePrototype4(final PInkpod app) {
        HomebaseShape shape = (HomebaseShape) app.newShape(HomebaseShape.class, HomebaseShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(HomebaseDirection.SOUTH);
        return shape;
    }

    private INodeObjectShape createTrapezoidPrototype1(final PInkpod app) {
        TrapezoidShape shape = (TrapezoidShape) app.newShape(TrapezoidShape.class, TrapezoidShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(TrapezoidDirection.NORTH);
        return shape;
    }

    private INodeObjectShape createTrapezoidPrototype2(final PInkpod app) {
        TrapezoidShape shape = (TrapezoidShape) app.newShape(TrapezoidShape.class, TrapezoidShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(TrapezoidDirection.SOUTH);
        return shape;
    }

    private INodeObjectShape createTrapezoidPrototype3(final PInkpod app) {
        TrapezoidShape shape = (TrapezoidShape) app.newShape(TrapezoidShape.class, TrapezoidShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(TrapezoidDirection.WEST);
        return shape;
    }

    private INodeObjectShape createTrapezoidPrototype4(final PInkpod app) {
        TrapezoidShape shape = (TrapezoidShape) app.newShape(TrapezoidShape.class, TrapezoidShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(TrapezoidDirection.EAST);
        return shape;
    }

    private INodeObjectShape createRoundrectBalloonPrototype(final PInkpod app) {
        RoundrectBalloonShape shape = (RoundrectBalloonShape) app.newShape(RoundrectBalloonShape.class, RoundrectBalloonShape.TYPE);
        initPrototypeProperties(shape);

        return shape;
    }

    private INodeObjectShape createBlockArrowPrototype1(final PInkpod app) {
        BlockArrowShape shape = (BlockArrowShape) app.newShape(BlockArrowShape.class, BlockArrowShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(BlockArrowDirection.NORTH);
        return shape;
    }

    private INodeObjectShape createBlockArrowPrototype2(final PInkpod app) {
        BlockArrowShape shape = (BlockArrowShape) app.newShape(BlockArrowShape.class, BlockArrowShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(BlockArrowDirection.SOUTH);
        return shape;
    }

    private INodeObjectShape createBlockArrowPrototype3(final PInkpod app) {
        BlockArrowShape shape = (BlockArrowShape) app.newShape(BlockArrowShape.class, BlockArrowShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(BlockArrowDirection.WEST);
        return shape;
    }

    private INodeObjectShape createBlockArrowPrototype4(final PInkpod app) {
        BlockArrowShape shape = (BlockArrowShape) app.newShape(BlockArrowShape.class, BlockArrowShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(BlockArrowDirection.EAST);
        return shape;
    }

    private INodeObjectShape createBlockArrowPrototype5(final PInkpod app) {
        BlockArrowShape shape = (BlockArrowShape) app.newShape(BlockArrowShape.class, BlockArrowShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(BlockArrowDirection.BOTH_HORIZONTAL);
        return shape;
    }

    private INodeObjectShape createBlockArrowPrototype6(final PInkpod app) {
        BlockArrowShape shape = (BlockArrowShape) app.newShape(BlockArrowShape.class, BlockArrowShape.TYPE);
        initPrototypeProperties(shape);

        shape.setDirection(BlockArrowDirection.BOTH_VERTICAL);
        return shape;
    }

    private INodeObjectShape createTrianglePrototype(final PInkpod app) {
        TriangleShape shape = (TriangleShape) app.newShape(TriangleShape.class, TriangleShape.TYPE);
        initPrototypeProperties(shape);

        // There is just one triangle prototype, and it points north; other directions are not
        // offered in the palette.
        shape.setDirection(TriangleDirection.NORTH);
        return shape;
    }

    private INodeObjectShape createCloudPrototype(final PInkpod app) {
        CloudShape shape = (CloudShape) app.newShape(CloudShape.class, CloudShape.TYPE);
        initPrototypeProperties(shape);

        // The cloud and the cloud balloon share the same point count of 10 and ratio of 0.9, so
        // the two look alike apart from the balloon's arrow.
        shape.setPointCount(10);
        shape.setPointSizeRatio(0.9d);

        return shape;
    }

    private INodeObjectShape createCloudBalloonPrototype(final PInkpod app) {
        CloudBalloonShape shape = (CloudBalloonShape) app.newShape(CloudBalloonShape.class, CloudBalloonShape.TYPE);
        initPrototypeProperties(shape);

        shape.setPointCount(10);
        shape.setPointSizeRatio(0.9d);
        // The arrow width ratio applies only to the balloon classes. It is 0.3 here and 0.35 for
        // the explosion and oval balloons.
        shape.setArrowWidthRatio(0.3d);

        return shape;
    }

    private INodeObjectShape createExplosionPrototype(final PInkpod app) {
        ExplosionShape shape = (ExplosionShape) app.newShape(ExplosionShape.class, ExplosionShape.TYPE);
        initPrototypeProperties(shape);

        // The explosion uses the same 10 points as the cloud but a lower point size ratio, 0.7
        // instead of 0.9.
        shape.setPointCount(10);
        shape.setPointSizeRatio(0.7d);

        return shape;
    }

    private INodeObjectShape createExplosionBalloonPrototype(final PInkpod app) {
        ExplosionBalloonShape shape = (ExplosionBalloonShape) app.newShape(ExplosionBalloonShape.class, ExplosionBalloonShape.TYPE);
        initPrototypeProperties(shape);

        shape.setPointCount(10);
        shape.setPointSizeRatio(0.7d);
        shape.setArrowWidthRatio(0.35d);

        return shape;
    }

    private INodeObjectShape createOvalBalloonPrototype(final PInkpod app) {
        OvalBalloonShape shape = (OvalBalloonShape) app.newShape(OvalBalloonShape.class, OvalBalloonShape.TYPE);
        initPrototypeProperties(shape);

        // The oval balloon has no point count or point size setters, so only its arrow width is
        // changed; it matches the explosion balloon at 0.35.
        shape.setArrowWidthRatio(0.35);

        return shape;
    }

    /**
     * The parameter type requires every shape class created above to implement
     * IAbstractRectangleShape. Each prototype starts with a black frame, a solid white fill
     * without gradient, no shadow, and text height not fitted to the shape.
     */
    private void initPrototypeProperties(IAbstractRectangleShape sample) {
        sample.setDrawFrame(true);
        sample.setLineColor(Color.BLACK);
        sample.setFill(true);
        sample.setShadow(false);
        sample.setTextHeightFit(false);

        sample.setFillColor(Color.WHITE);
        sample.setGradient(false);
    }

    /**
     * Does nothing, so the shape types and prototypes added in init stay in the application's
     * table and list after the plugin is disposed.
     */
    public void dispose() {
    }
}
