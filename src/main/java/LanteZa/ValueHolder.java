package LanteZa;

class ValueHolder extends BaseValue {

    public ValueHolder(Object vln) {
        // Passes null as the first base argument. The tree is a SimpleValueTree over this holder.
        super(null, vln);
    }

    @Override
    protected ValueTree createTree() {
        return new SimpleValueTree(false, this);
    }

}
